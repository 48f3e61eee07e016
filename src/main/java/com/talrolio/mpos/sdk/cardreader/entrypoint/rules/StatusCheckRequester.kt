/*
 * Sets the status check request flag for each combination that supports status checks when the
 * authorized amount equals one unit. QualifierFlagApplier later turns that flag into an online
 * request or a contactless ban.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class StatusCheckRequester : TransactionStep {
    /**
     * The only amount that triggers the request; any other amount leaves the flag unchanged.
     */
    private val unitAmount = 1.0

    override fun apply(transaction: Transaction) {
        val processingState = transaction.getProcessingState() as ProcessingState
        processingState.entryPointRequest.forEach { (combination, flags) ->
            if (combination.statusCheckSupported == true && processingState.transactionDetails.amountAuthorized.isEqualTo(
                    unitAmount
                )
            ) {
                flags.statusCheckRequestedFlag = true
                flags.statusCheckRequestedFlag
            }
        }
        transaction.proceed()
    }

}
