/*
 * Turns the flags set by the earlier rule steps into changes on each combination's copied terminal
 * transaction qualifiers. An offline-only reader cannot go online. For such a reader, an exceeded
 * floor limit, a status check or a zero amount bars contactless use instead. For other readers,
 * the same conditions request an online cryptogram.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class QualifierFlagApplier : TransactionStep {
    override fun apply(transaction: Transaction) {
        val processingState = transaction.getProcessingState() as ProcessingState
        processingState.entryPointRequest
            .forEach { (_, flags) ->
                val qualifiers = flags.terminalTransactionQualifiers
                // Combinations whose qualifiers were never copied into the flags are left
                // unchanged, even when condition flags are set.
                if (qualifiers != null) {
                    if (flags.readerContactlessFloorLimitExceeded || flags.statusCheckRequestedFlag) {
                        if (qualifiers.isReaderOfflineOnly) {
                            flags.contactlessApplicationNotAllowedFlag = true
                        } else {
                            qualifiers.onlineCryptogramRequired = true
                        }
                    }
                    if (flags.zeroAmountFlag) {
                        if (qualifiers.isReaderOfflineOnly) {
                            flags.contactlessApplicationNotAllowedFlag = true
                        } else {
                            qualifiers.onlineCryptogramRequired = true
                        }
                    }
                    // This applies regardless of offline-only mode and of the outcome of the
                    // checks above.
                    if (flags.readerCVMRequiredLimitExceeded) {
                        qualifiers.cvmRequired = true
                    }
                }

            }

        transaction.getProcessingState()
        transaction.proceed()
    }

}
