/*
 * Copies a true online cryptogram flag from the kernel state into the transaction's EMV data, then
 * always proceeds.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state.KernelFlowState
import com.talrolio.mpos.sdk.transaction.flow.TransactionContext
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class OnlineCryptogramCheck: TransactionStep {
    override fun process(transaction: TransactionContext) {
        val ctx = (transaction.state as KernelFlowState)
        // A false flag writes nothing, so whatever value the EMV data already holds is kept.
        if (ctx.onlineCryptogramRequired) {
            transaction.processingData.emvData.onlineCryptogramRequired = ctx.onlineCryptogramRequired
            transaction.processingData.emvData
        }
        transaction.proceed()
    }
}
