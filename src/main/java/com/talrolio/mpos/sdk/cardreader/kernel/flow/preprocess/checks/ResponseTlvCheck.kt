/*
 * Proceeds only when the kernel state holds a response TLV with non-null content, and otherwise
 * rejects.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state.KernelFlowState
import com.talrolio.mpos.sdk.transaction.flow.TransactionContext
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class ResponseTlvCheck: TransactionStep {
    override fun process(transaction: TransactionContext) {
        val responseTlv = (transaction.state as KernelFlowState).responseTlv
        // The ?. operator makes a missing TLV and a TLV without content both read as null.
        if (responseTlv?.content == null) {
            transaction.reject()
        } else transaction.proceed()
    }
}
