/*
 * Proceeds only when the state's DF name TLV exists, carries the dedicated file name tag and has
 * content, and otherwise rejects.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state.KernelFlowState
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.flow.TransactionContext
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class DedicatedFileNameCheck: TransactionStep {

    override fun process(transaction: TransactionContext) {
        val dfName = (transaction.state as KernelFlowState).dfName

        val requiredTag = Tag.DEDICATED_FILE_DF_NAME.tag

        // In the empty state from the provider, dfName is null, so the transaction is rejected
        // here.
        if(dfName == null || dfName.tag != requiredTag || dfName.content == null) {
            transaction.reject()
        } else transaction.proceed()
    }
}
