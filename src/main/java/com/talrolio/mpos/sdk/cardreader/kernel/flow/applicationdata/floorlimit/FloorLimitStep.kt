/*
 * Ends the application data flow. It marks the processing info as processed and copies the reader
 * contactless floor limit exceeded indicator into bit eight of its flags, then finishes.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.floorlimit

import com.talrolio.mpos.sdk.cardreader.kernel.flow.gpo.GpoProcessingState
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

class FloorLimitStep : TransactionStep {

    override fun execute(transaction: Transaction<*>) {
        val processingInfo = transaction.context().processingInfo()
        processingInfo.processed = true
        // This is an unchecked cast, so a state other than GpoProcessingState throws
        // ClassCastException.
        val state = transaction.currentState() as GpoProcessingState
        val floorLimitExceeded = state.preProcessingIndicators.readerContactlessFloorLimitExceeded
        processingInfo.flags.setBitValue(ByteInfo.BitIndex.EIGHTH, floorLimitExceeded)
        transaction.finish()
    }

}
