/*
 * Clears the processing holder's raw data and status, then moves to the next step.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps

import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingDataHolder
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class ResetStep : TransactionStep {
    override fun execute(transaction: Transaction) {
        // The cast throws if the holder is of another type.
        val holder = transaction.processingDataHolder as ProcessingDataHolder
        holder.rawData.reset()
        holder.status.reset()
        transaction.next()
    }
}
