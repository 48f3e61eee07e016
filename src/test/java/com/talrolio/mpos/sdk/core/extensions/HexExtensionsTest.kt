/*
 * Checks the hex and BCD helpers on byte arrays: uppercase hex that round-trips, and a number
 * packed as BCD then read back with a chosen count of decimals.
 */
package com.talrolio.mpos.sdk.core.extensions

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class HexExtensionsTest {

    @Test
    fun hexRoundTripIsUppercase() {
        val bytes = byteArrayOf(0x00, 0xAB.toByte(), 0x7F, 0xFF.toByte())
        assertEquals("00AB7FFF", bytes.toHexString())
        assertArrayEquals(bytes, bytes.toHexString().hexToByteArray())
    }

    @Test(expected = IllegalArgumentException::class)
    fun lowercaseHexIsRejected() {
        "00ab".hexToByteArray()
    }

    @Test
    fun bcdRoundTrip() {
        // Four bytes hold eight digits, so 123456 is padded with two leading zeros.
        val bcd = 123456L.toNumByteArray(4)
        assertEquals("00123456", bcd.toHexString())
        assertEquals(1234.56, bcd.toDouble(2), 0.0)
        assertEquals(123456.0, bcd.toDouble(0), 0.0)
    }
}
