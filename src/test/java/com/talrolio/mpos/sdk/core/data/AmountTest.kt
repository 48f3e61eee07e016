/*
 * Checks Amount's six-byte EMV form, twelve BCD digits with the currency's decimals implied, in
 * both directions.
 */
package com.talrolio.mpos.sdk.core.data

import com.talrolio.mpos.sdk.core.extensions.hexToByteArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Currency

class AmountTest {

    @Test
    fun toAndFromItsSixByteForm() {
        val amount = Amount(12.34)
        val emv = amount.getEmvFormattedAmount()
        assertArrayEquals("000000001234".hexToByteArray(), emv)
        assertEquals("000000001234", amount.toString())
        assertEquals(amount, Amount(emv))
    }

    @Test
    fun currencyDecimalsDriveTheForm() {
        val yen = Currency.getInstance("JPY")
        // JPY has no decimals, so 12.34 becomes twelve units, 000000000012, and the digits 1234
        // read with JPY mean 1234.0.
        assertArrayEquals("000000000012".hexToByteArray(), Amount(12.34).getEmvFormattedAmount(yen))
        assertEquals(Amount(1234.0), Amount("000000001234".hexToByteArray(), yen))
        // A null byte array reads as zero.
        assertEquals(Amount(0.0), Amount(null as ByteArray?))
    }
}
