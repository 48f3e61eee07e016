/*
 * Rejects the transaction when the kernel state holds no select response, and otherwise lets it
 * proceed.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state.KernelFlowState
import com.talrolio.mpos.sdk.transaction.flow.TransactionContext
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class ApduResponseCheck: TransactionStep {
    override fun process(transaction: TransactionContext) {
        // The cast throws if the flow state is not a KernelFlowState.
        val apduResponse = (transaction.state as KernelFlowState).apduResponse
        if (apduResponse == null) {
            transaction.reject()
        } else transaction.proceed()
    }
}
