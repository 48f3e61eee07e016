/*
 * Builds the input object for a flow step by reading the transaction's processing data, its
 * transaction data and its terminal configuration, and packs them into a TransactionParams. It
 * reads values only and does not change the transaction.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.params

import com.talrolio.mpos.sdk.core.data.Amount
import com.talrolio.mpos.sdk.core.extensions.getFormattedDate
import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.Transaction2

class TransactionParamsStep : DataProvider {
    override fun createInput(transaction: Transaction2<*>): Any {
        return TransactionParams(
            ttqs = transaction.processingData().terminalTransactionQualifiers(),
            amountAuthorized = transaction.transactionData.amountAuthorized,
            amountOther = transaction.transactionData.cashbackAmount ?: Amount(0.0),
            terminalCountryCode = transaction.config.terminalConfiguration.countryCode,
            transactionCurrencyCode = transaction.transactionData.currency,
            transactionDate = getFormattedDate(transaction.transactionData.transactionDate),
            transactionType = transaction.transactionData.type,
            unpredictableNumber = transaction.processingData().unpredictableNumber(),
            enabled = transaction.processingData().options().isEnabled()
        )
    }
}
