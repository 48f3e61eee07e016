/*
 * Handles a zero authorized amount per combination. Where offline zero amounts are allowed, the
 * amount is ignored. Where zero amounts are explicitly disallowed, contactless use is barred.
 * Otherwise, the zero amount flag is set for QualifierFlagApplier.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class ZeroAmountCheck : TransactionStep {
    override fun apply(transaction: Transaction) {
        val processingState = transaction.getProcessingState() as ProcessingState
        transaction.getTransactionData()
        processingState.entryPointRequest.forEach { (combination, flags) ->

            val zeroAmountAllowedForOffline = combination.zeroAmountAllowedForOfflineAllowed
            if (processingState.transactionDetails.amountAuthorized.isEqualTo(0.0)) {
                // A null offline setting is treated as not allowed, so the check moves on to
                // zeroAmountAllowed.
                if (zeroAmountAllowedForOffline != true) {
                    // Only an explicit false bars the combination; null or true set zeroAmountFlag
                    // instead.
                    if (combination.zeroAmountAllowed == false) {
                        flags.contactlessApplicationNotAllowedFlag = true
                    } else {
                        flags.zeroAmountFlag = true
                    }
                }
            }
        }
        transaction.proceed()
    }


}
