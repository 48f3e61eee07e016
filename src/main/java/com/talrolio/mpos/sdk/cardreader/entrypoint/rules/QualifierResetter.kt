/*
 * Gives each combination's flags its own copy of the configured terminal transaction qualifiers,
 * with the CVM required and online cryptogram bits cleared. Later steps then set those bits afresh
 * for this transaction.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class QualifierResetter : TransactionStep {
    override fun apply(transaction: Transaction) {
        val processingState = transaction.getProcessingState() as ProcessingState
        processingState.entryPointRequest
            .forEach { (combination, flags) ->
                if (combination.terminalTransactionQualifiers != null) {
                    // Later steps write to this copy, so the qualifiers on the configured
                    // combination keep their values.
                    val qualifiers = combination.terminalTransactionQualifiers.copy()
                    qualifiers.cvmRequired = false
                    qualifiers.onlineCryptogramRequired = false
                    flags.terminalTransactionQualifiers = qualifiers
                }
            }
        transaction.getProcessingState()
        transaction.proceed()
    }

}
