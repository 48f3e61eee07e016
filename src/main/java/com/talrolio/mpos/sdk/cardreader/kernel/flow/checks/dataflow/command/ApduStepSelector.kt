/*
 * Picks the command step from processing data: a data storage record whose TLV has content selects
 * ReadRecordCommandStep, otherwise ExtendedLoggingCommandStep, and then starts it.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.dataflow.command

import com.talrolio.mpos.sdk.cardreader.kernel.flow.params.TransactionParams
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

internal class ApduStepSelector : TransactionStep {

    /**
     * This step never calls proceed itself; the started command's callbacks decide whether the
     * transaction proceeds, fails or aborts.
     */
    override fun execute(transaction: Transaction<*>) {
        val hasStoredRecord = transaction.processingData().dataStorage?.tlv?.content != null
        when (hasStoredRecord) {
            true -> ReadRecordCommandStep(transaction as Transaction<TransactionParams>)
            else -> ExtendedLoggingCommandStep(transaction as Transaction<TransactionParams>)
        }.start()
    }
}
