/*
 * Proceeds only when the state's application label TLV exists, carries the application label tag
 * and has content, and otherwise rejects.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state.KernelFlowState
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.flow.TransactionContext
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class ApplicationLabelCheck: TransactionStep {

    override fun process(transaction: TransactionContext) {
        val applicationLabel = (transaction.state as KernelFlowState).applicationLabel

        val requiredTag = Tag.APPLICATION_LABEL.tag

        // A label stored under any other tag is rejected even when its content is set.
        if(applicationLabel == null || applicationLabel.tag != requiredTag || applicationLabel.content == null) {
            transaction.reject()
        } else transaction.proceed()
    }
}
