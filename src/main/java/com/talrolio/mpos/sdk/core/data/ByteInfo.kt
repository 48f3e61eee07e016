package com.talrolio.mpos.sdk.core.data

/**
 * One byte of EMV data with its bits addressed as in the EMV specifications: FIRST is b1, the least
 * significant bit, and EIGHTH is b8.
 */
class ByteInfo(private var value: Byte = 0) {

    enum class BitIndex { FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH }

    fun getBitValue(index: BitIndex): Boolean = value.toInt() and index.mask() != 0

    fun setBitValue(index: BitIndex, bitValue: Boolean) {
        val bits = value.toInt()
        value = (if (bitValue) bits or index.mask() else bits and index.mask().inv()).toByte()
    }

    fun reset() {
        value = 0
    }

    fun toByteArray(): ByteArray = byteArrayOf(value)

    private fun BitIndex.mask(): Int = 1 shl ordinal
}
