/*
 * Holds a monetary value as a BigDecimal with a currency and converts it to and from a fixed-size
 * byte encoding. The currency's fraction digits set the scale of that encoding.
 */
package com.talrolio.mpos.sdk.core.data

import com.talrolio.mpos.sdk.core.extensions.toByteArray
import com.talrolio.mpos.sdk.core.extensions.toDouble
import com.talrolio.mpos.sdk.core.extensions.toHexString
import java.math.BigDecimal
import java.util.Currency

data class Amount(
    val value: BigDecimal,
    val currency: Currency = defaultCurrency
) {

    constructor(value: Double = 0.0, currency: Currency = defaultCurrency) : this(
        BigDecimal.valueOf(value),
        currency
    )

    // The currency only drives decoding; the amount itself keeps the default currency.
    constructor(bytes: ByteArray?, currency: Currency = defaultCurrency) :
            this(bytes.toAmountValue(currency))

    /**
     * The result is 6 bytes, scaled by the fraction digits of the currency passed in, which
     * defaults to this amount's own currency.
     */
    fun getEmvFormattedAmount(currency: Currency = this.currency) =
        value.toByteArray(
            size = 6,
            decimals = currency.defaultFractionDigits
        )

    /**
     * The comparison is exact double equality after converting the BigDecimal.
     */
    fun isEqualTo(number: Double): Boolean = value.toDouble() == number

    /**
     * Always encodes with the default currency's digits, even if this.currency differs.
     */
    override fun toString(): String = getEmvFormattedAmount(defaultCurrency).toHexString()

    companion object {
        private val defaultCurrency = Currency.getInstance("USD")

        // Null bytes decode to 0.0.
        private fun ByteArray?.toAmountValue(currency: Currency) =
            this?.toDouble(currency.defaultFractionDigits) ?: 0.0
    }
}
