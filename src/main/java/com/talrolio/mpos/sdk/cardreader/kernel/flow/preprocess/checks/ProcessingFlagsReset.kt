/*
 * Clears the primary, secondary and tertiary processing flags on the transaction's processing data
 * and then proceeds. It never rejects and reads no kernel state.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks

import com.talrolio.mpos.sdk.transaction.flow.TransactionContext
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class ProcessingFlagsReset: TransactionStep {
    override fun process(transaction: TransactionContext) {
        transaction.processingData.also {
            it.primaryProcessingFlag = false
            it.secondaryProcessingFlag = false
            it.tertiaryProcessingFlag = false
        }
        transaction.proceed()
    }
}
