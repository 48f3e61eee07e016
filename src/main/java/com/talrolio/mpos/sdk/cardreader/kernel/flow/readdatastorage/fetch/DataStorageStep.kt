package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch

import com.talrolio.mpos.sdk.transaction.engine.Transaction2
import com.talrolio.mpos.sdk.transaction.engine.TransactionStep

interface DataStorageStep<Data> : TransactionStep<Data> {

    // Turns data storage off for this transaction and moves on without it.
    fun disableDataStorage(
        transaction: Transaction2<Data>
    ) {
        // With the flag cleared, ReadDataStorageStep goes straight to next() if it runs again.
        transaction.processingData().dataStorageEnabled = false
        transaction.skip()
    }
}
