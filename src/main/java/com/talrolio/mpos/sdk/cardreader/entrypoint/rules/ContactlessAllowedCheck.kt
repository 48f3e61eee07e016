/*
 * Ends the transaction when every combination in the entry point request is marked as not allowed
 * for contactless, and otherwise hands control to the next pipeline step.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class ContactlessAllowedCheck : TransactionStep {
    override fun apply(transaction: Transaction) {
        val processingState = transaction.getProcessingState() as ProcessingState
        var anyAllowed = false
        // One combination with the flag cleared is enough: flags of true, false and true set
        // anyAllowed, and the transaction proceeds.
        processingState.entryPointRequest.forEach {
            if (!it.second.contactlessApplicationNotAllowedFlag) {
                anyAllowed = true
            }
        }
        // Stop when no combination may still be used contactless (also when the list is empty)
        if (anyAllowed.not()) {
            transaction.stopTransaction()
            return
        }
        transaction.getProcessingState()
        transaction.proceed()
    }

}
