package com.talrolio.mpos.sdk.core.extensions

import com.talrolio.mpos.sdk.core.data.ByteInfo
import java.math.BigDecimal
import kotlin.math.floor
import kotlin.math.pow

private const val HEX_CHARS: String = "0123456789ABCDEF"

private const val ZERO_CHAR: Char = '0'

private const val ONE_BIT: Int = 1

private const val NUM_RADIX: Int = 10

private const val NUM_RADIX_D: Double = 10.0

private const val HEX_DIGIT: Int = 0x0F

private const val HEX_DIGIT_BIT_SIZE = 4
private const val ONE_DIGIT = 1
private const val BYTE_BITS_LENGTH = 8
private const val HEX_MAX = 0xFF
private const val LONG_FORM_LENGTH_FLAG = 0x80
private const val HEX_BYTE_LENGTH: Int = 2

/**
 * Converts the string with hexadecimal representation to a byte array.
 *
 * Warning: The string length must be even.
 *
 * @return The byte array.
 */
fun String.hexToByteArray(): ByteArray {
    // Surrounding whitespace is dropped, and a blank string yields an empty array instead of an
    // error.
    val hex = trim()
    if (hex.isBlank()) return ByteArray(0)

    // Two characters make one byte. With an odd length, the last character is ignored.
    val length = hex.length ushr ONE_DIGIT
    val result = ByteArray(length)

    var charIndex = 0
    for (index in 0 until length) {
        // HEX_CHARS holds only uppercase digits, so lowercase input gives -1 here and throws.
        val firstIndex = HEX_CHARS.indexOf(hex[charIndex])
        val secondIndex = HEX_CHARS.indexOf(hex[charIndex + ONE_DIGIT])

        // throw an exception if either of the characters is not a valid hexadecimal character
        if (firstIndex < 0 || secondIndex < 0) {
            throw IllegalArgumentException("String is not a hexadecimal: \"$hex\"")
        }

        // add the first four bits to the result
        val firstBits = firstIndex shl HEX_DIGIT_BIT_SIZE

        // glue the first four bits and the second four bits together
        result[index] = (firstBits or secondIndex).toByte()

        // move the iterator to the next character
        charIndex += HEX_BYTE_LENGTH
    }

    return result
}

fun Byte.toHexString(): String = toHexChars().toString()

/**
 * Uppercase, two digits per byte, as hexToByteArray reads it back.
 */
fun ByteArray.toHexString(): String = joinToString("") { it.toHexString() }

fun Byte.toHexChars(): CharSequence {
    // Masking to 0..255 keeps both indexes within 0..15. Byte -85 becomes 171, which gives "AB".
    val unsignedInt = toUnsignedInt(this)
    return StringBuilder(HEX_BYTE_LENGTH)
        .append(HEX_CHARS[unsignedInt ushr HEX_DIGIT_BIT_SIZE])
        .append(HEX_CHARS[unsignedInt and HEX_DIGIT])
}

fun toUnsignedInt(byte: Byte) = byte.toInt() and HEX_MAX

/**
 * Converts the byte to the boolean array (least significant bit is at 0 index of the result).
 *
 * @return The boolean array.
 */
fun Byte.toBooleanArray(): BooleanArray {
    val result = BooleanArray(BYTE_BITS_LENGTH)
    var value = toInt()
    for (index in result.indices) {
        result[index] = (value and ONE_BIT) != 0
        value = value ushr ONE_BIT
    }
    return result
}

/**
 * Converts the boolean array (least significant bit is at 0 index of the array) to the integer.
 *
 * @return The integer value.
 */
fun BooleanArray.toInt(): Int {
    var result = 0
    // Walks from the last index so that index 0 ends as the least significant bit. For example,
    // [true, false, true] gives 5.
    for (index in indices.reversed()) {
        result = result shl ONE_BIT
        result = result or (if (this[index]) ONE_BIT else 0)
    }
    return result
}

/**
 * Converts the integer into a hexadecimal string with an even number of digits.
 *
 * @return The hexadecimal string.
 */
fun Int.toHexString(): String {
    val result = StringBuilder()
    var num = this
    // Do-while, so zero still yields "00".
    do {
        result.append(HEX_CHARS[num and HEX_DIGIT])
        num = num ushr HEX_DIGIT_BIT_SIZE
    } while (num > 0)

    // Pads to whole bytes before reversing. 0xABC collects "CBA", gains '0', and returns "0ABC".
    if (result.length % HEX_BYTE_LENGTH != 0) result.append(ZERO_CHAR)
    return result.reverse().toString()
}

/**
 * Converts the hexadecimal string to an array of bytes.
 *
 * @return The list of bytes.
 */
fun String.toByteInfo(): List<ByteInfo> = hexToByteArray().map(::ByteInfo)

/**
 * Converts each character of the string to its digit value, one byte per character.
 */
fun String.toNumByteArray(): ByteArray = toCharArray().map { HEX_CHARS.indexOf(it).toByte() }.toByteArray()

/**
 * Converts the integer to the byte array with numbers.
 *
 * Each byte holds two decimal digits of the integer.
 *
 * @param length The size of result.
 * @return The byte array.
 */
fun Int.toNumByteArray(length: Int): ByteArray = toLong().toNumByteArray(length)

/**
 * Converts the long value into the byte array.
 *
 * @param size The size of result.
 * @return The byte array.
 */
fun Long.toNumByteArray(size: Int): ByteArray {
    var value = this
    val array = ByteArray(size)

    var index = array.size - ONE_DIGIT
    // Packs two decimal digits per byte, filling from the right. Unused leading bytes stay zero,
    // and digits beyond size are dropped. For example, 1234 with size 3 gives 00 12 34. Zero or
    // negative values give all zeros.
    while (value > 0 && index >= 0) {
        val digit = value % NUM_RADIX
        value = value / NUM_RADIX
        val tenthDigit = value % NUM_RADIX
        value = value / NUM_RADIX

        // put the first four bits to the array first
        val resultingDigit = tenthDigit shl HEX_DIGIT_BIT_SIZE

        // glue the previous four bits with the last four bits
        array[index] = (resultingDigit or digit).toByte()

        // shift an iterator to the left
        index -= ONE_DIGIT
    }
    return array
}

/**
 * Convert the double value into the byte array.
 *
 * The value is shifted by the given number of decimals and rounded down.
 *
 * @param size The size of result.
 * @param decimals The number of digits after separator.
 *
 * @return The byte array.
 */
fun Double.toByteArray(size: Int, decimals: Int): ByteArray = floor(
    BigDecimal.valueOf(this)
        .multiply(BigDecimal.valueOf(NUM_RADIX_D.pow(decimals)))
        .toDouble()
).toLong()
    .toNumByteArray(size)

/**
 * Convert the decimal value into the byte array.
 *
 * @param size The size of result.
 * @param decimals The number of digits after separator.
 *
 * @return The byte array.
 */
fun BigDecimal.toByteArray(size: Int, decimals: Int): ByteArray =
    multiply(BigDecimal.valueOf(NUM_RADIX_D.pow(decimals)))
        .toLong()
        .toNumByteArray(size)

/**
 * Reads the byte array as packed decimal digits, two per byte, the inverse of Long.toNumByteArray.
 *
 * @param decimals The number of digits after separator.
 * @return The value.
 */
fun ByteArray.toDouble(decimals: Int): Double {
    var value = 0L
    for (byte in this) {
        val unsignedInt = toUnsignedInt(byte)
        value = value * NUM_RADIX * NUM_RADIX +
                (unsignedInt ushr HEX_DIGIT_BIT_SIZE) * NUM_RADIX + (unsignedInt and HEX_DIGIT)
    }
    return BigDecimal.valueOf(value).movePointLeft(decimals).toDouble()
}

/**
 * Convert the int value into the byte array.
 *
 * Values below 0x80 take a single byte; larger values get a leading byte
 * holding 0x80 and the number of the following bytes.
 *
 * @return The byte array.
 */
fun Int.toHexByteArray(): ByteArray {
    // Values below 0x80 are encoded as the single byte itself.
    if (this < LONG_FORM_LENGTH_FLAG) return byteArrayOf(this.toByte())

    var num = this
    val byteArray = ByteArray(Int.SIZE_BYTES + ONE_DIGIT)
    var index = 0
    // Collects bytes least significant first. Afterwards, index holds the byte count.
    while (num > 0) {
        byteArray[index++] = (num and HEX_MAX).toByte()
        num = num ushr BYTE_BITS_LENGTH
    }
    val result = ByteArray(index + ONE_DIGIT)
    // Copies in reverse into positions 1..index, then slot 0 is overwritten with 0x80 plus the
    // count. For example, 300 gives 82 01 2C.
    for (i in result.indices) result[i] = byteArray[index - i]
    result[0] = (index or LONG_FORM_LENGTH_FLAG).toByte()
    return result
}

/**
 * Convert the int value into the byte array.
 *
 * @param size The size of result.
 * @return The byte array.
 */
fun Int.toHexByteArray(size: Int): ByteArray {
    var num = this
    var index = size - 1
    val result = ByteArray(size)
    // Writes big-endian and right-aligned. Leading bytes stay zero and bytes beyond size are
    // dropped. For example, 0x1234 with size 3 gives 00 12 34, and non-positive values give all
    // zeros.
    while (num > 0 && index >= 0) {
        result[index--] = (num and HEX_MAX).toByte()
        num = num ushr BYTE_BITS_LENGTH
    }
    return result
}
