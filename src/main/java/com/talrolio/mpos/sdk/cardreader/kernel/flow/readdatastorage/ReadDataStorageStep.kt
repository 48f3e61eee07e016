/*
 * Runs the data storage sub-flow when processingData().dataStorageEnabled is true, and calls
 * next() otherwise. The sub-flow takes its step data from the injected DataStorageContext
 * provider. It runs four steps in order: read and validate the card's directory, fetch the
 * matching containers, send the request to the data storage handler, then
 * DataStorageCompletionStep. A step that calls disableDataStorage clears that same flag, so a
 * later pass through here goes straight to next().
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage

import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch.ContainerFetchStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch.DataStorageCompletionStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch.DataStorageRequestStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch.DataStorageResponseStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.model.DataStorageContext
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.model.DataStorageContextProvider
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.validation.DirectoryLengthValidator
import com.talrolio.mpos.sdk.transaction.engine.DataProvider
import com.talrolio.mpos.sdk.transaction.engine.FlowBuilder
import com.talrolio.mpos.sdk.transaction.engine.Transaction2
import com.talrolio.mpos.sdk.transaction.engine.TransactionStep

class ReadDataStorageStep private constructor(
    private val dataProvider: DataProvider<DataStorageContext>
) : TransactionStep<DataStorageContext> {

    @Suppress("ConvertSecondaryConstructorToPrimary")
    constructor() : this(DataStorageContextProvider())

    override fun process(transaction: Transaction2<DataStorageContext>) {
        if (transaction.processingData().dataStorageEnabled) {
            // New step instances are built on every call, so per-instance state such as
            // DataStorageRequestStep's responded flag starts clean on each pass.
            transaction.runFlow(
                dataProvider,
                FlowBuilder<DataStorageContext>()
                    .add(DataStorageResponseStep(DirectoryLengthValidator()))
                    .add(ContainerFetchStep())
                    .add(DataStorageRequestStep())
                    .add(DataStorageCompletionStep())
            )
        } else transaction.next()
    }
}
