/*
 * Requires the PDOL to request the unpredictable number tag with a length of exactly 0x04 bytes.
 * When it does, the transaction's unpredictable number becomes that entry's value before the step
 * proceeds. A missing entry, or any other requested length, terminates the transaction.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.validation.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingDataHolder
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.flow.Flow
import com.talrolio.mpos.sdk.transaction.flow.Transaction2
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class UnpredictableNumberCheck : TransactionStep {

    private val unpredictableNumberLength = 0x04
    private val unpredictableNumberTag = Tag.UNPREDICTABLE_NUMBER.tag

    override fun perform(flow: Flow, input: Transaction2) = super.perform(flow, input)

    override fun perform(transaction: Transaction2) {
        val holder = transaction.flowData<ProcessingDataHolder>()
        val pdolEntry = holder.entries[unpredictableNumberTag]
        if (pdolEntry != null) {
            if (pdolEntry.pdolTag.length == unpredictableNumberLength) {
                pdolEntry.value = transaction.processingData().unpredictableNumber()
                transaction.proceed()
                return
            } else {
                transaction.terminate()
                return
            }
        }
        // Reached only when the PDOL has no entry for the unpredictable number tag.
        transaction.terminate()
    }
}
