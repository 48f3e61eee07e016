/*
 * Requests the processing TLV from the transaction's processing data and moves the transaction on,
 * whatever comes back.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.dataflow

import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class ClearProcessingDataStep : TransactionStep {
    override fun execute(transaction: Transaction<*>) {
        transaction.processingData().processingTlv()// returned TLV is not used here
        transaction.proceed()
    }
}
