/*
 * Flags each combination whose reader CVM required limit is at or below the authorized amount,
 * then passes control on.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class CvmLimitCheck : TransactionStep {
    override fun apply(transaction: Transaction) {
        val processingState = transaction.getProcessingState() as ProcessingState
        transaction.getTransactionData()
        processingState.entryPointRequest.forEach { (combination, flags) ->
            combination.readerCvmRequiredLimit?.let {
                // Equal counts as exceeded: a limit of 30.00 with an amount of 30.00 sets the
                // flag. A null limit leaves the flag untouched.
                if (it.value.compareTo(processingState.transactionDetails.amountAuthorized.value) <= 0) {
                    flags.readerCVMRequiredLimitExceeded = true
                }
            }
        }
        transaction.proceed()
    }
}
