/*
 * Groups the terminal and transaction values that a flow step receives as its input. Only ttqs and
 * enabled are readable outside the class. The other fields are private and are exposed only
 * through the JSON text that toString returns.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.params

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.core.data.Amount
import com.talrolio.mpos.sdk.core.extensions.toJSONString
import com.talrolio.mpos.sdk.transaction.TransactionType
import java.util.Currency

data class TransactionParams(
    val ttqs: TerminalTransactionQualifiers,
    private val amountAuthorized: Amount,
    private val amountOther: Amount,
    private val terminalCountryCode: String,
    private val transactionCurrencyCode: Currency,
    private val transactionDate: String,
    private val transactionType: TransactionType,
    private val unpredictableNumber: ByteArray,
    val enabled: Boolean
) {
    /**
     * Delegates to the shared toJSONString extension, so logging an instance prints its field
     * values.
     */
    override fun toString(): String = toJSONString()
}
