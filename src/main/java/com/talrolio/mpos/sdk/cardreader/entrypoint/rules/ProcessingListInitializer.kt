/*
 * Rebuilds the entry point request that the other rule steps iterate over, pairing each configured
 * combination with a new set of flags.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.CombinationFlags
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

internal class ProcessingListInitializer : TransactionStep {
    override fun apply(transaction: Transaction) {
        val processingState = transaction.getProcessingState() as ProcessingState
        // Reset runs before the list is filled. The later steps then see one pair per entry of
        // applications, in the same order.
        processingState.reset()
        // Pair every configured combination with a fresh set of flags
        processingState.applications.forEach {
            processingState.entryPointRequest.add(it to CombinationFlags())
        }
        transaction.proceed()
    }

}
