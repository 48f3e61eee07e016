/*
 * Marks a combination as not allowed for contactless when the authorized amount reaches its reader
 * contactless transaction limit, then passes control on.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class ContactlessLimitCheck : TransactionStep {
    override fun apply(transaction: Transaction) {
        transaction.getTransactionData()
        val processingState = transaction.getProcessingState() as ProcessingState
        processingState.entryPointRequest.forEach { (combination, flags) ->
            combination.readerContactlessTransactionLimit?.let {
                // The limit is inclusive: a limit of 50.00 with an amount of 50.00 compares to 0,
                // so the flag is set. Combinations with no limit are skipped.
                if (it.value.compareTo(processingState.transactionDetails.amountAuthorized.value) <= 0) {
                    flags.contactlessApplicationNotAllowedFlag = true
                }
            }
        }
        transaction.proceed()
    }


}
