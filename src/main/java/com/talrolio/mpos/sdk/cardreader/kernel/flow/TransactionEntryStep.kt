/*
 * Reads the session's command set from the current data, which must be KernelData or the cast
 * throws, and then passes control to the next step.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow

import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep
import com.talrolio.mpos.sdk.transaction.kernel.KernelData

class TransactionEntryStep : TransactionStep {
    override fun process(transaction: Transaction<*>) {
        val apduCommandSet = (transaction.currentData() as KernelData).session().apduCommandSet
        transaction.proceed()
    }
}
