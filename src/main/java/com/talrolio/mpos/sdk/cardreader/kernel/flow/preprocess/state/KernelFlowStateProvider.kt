/*
 * Builds the kernel state from the FCI template of the selected APDU command set, and falls back
 * to an empty state when none is present.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state

import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.TransactionContext

class KernelFlowStateProvider: DataProvider<KernelFlowState> {
    override fun provide(transaction: TransactionContext): KernelFlowState {
        transaction.processingData.apduCommandSet?.fciTemplate?.let { fci ->
            val dfName = fci.dfName
            val fciProprietaryTemplate = fci.fciProprietaryTemplate
            val applicationLabel = fciProprietaryTemplate?.cardApplication?.applicationLabel
            // Taken from the proprietary template's own dfName, not the top-level dfName read
            // above.
            val responseTlv = fciProprietaryTemplate?.dfName
            // Falls back to false when the candidate chain yields null.
            val onlineCryptogramRequired = transaction.processingData.entryPoint.candidate?.deferredAuthorizationSupported ?: false
            return KernelFlowState(dfName, fciProprietaryTemplate, applicationLabel, responseTlv, onlineCryptogramRequired)
        }
        // No FCI template selected yet: start from an empty state
        return KernelFlowState()
    }
}
