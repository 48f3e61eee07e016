/*
 * Builds a sub-flow of setup steps and runs it on the transaction with its own data provider:
 * optional tag validation first, then the availability and write-data-storage steps only when data
 * storage is enabled, and a reset of the processing holder last.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.setup

import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingDataHolder
import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingDataProvider
import com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps.AvailabilityStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps.OptionalTagStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps.ResetStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps.WriteDataStorageStep
import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class SetupFlowStep private constructor(private val dataProvider: DataProvider<ProcessingDataHolder>)
    : TransactionStep {
    /**
     * Each instance made this way gets a new ProcessingDataProvider.
     */
    constructor() : this(ProcessingDataProvider())

    override fun execute(transaction: Transaction) {
        // Steps are added in the order written, so the reset comes after every other setup step.
        transaction.runFlow(dataProvider, FlowBuilder().apply {
            +OptionalTagStep()
            // data storage steps only run when the transaction has data storage enabled
            if (transaction.transactionData.isDataStorageEnabled) {
                +AvailabilityStep()
                +WriteDataStorageStep()
            }
            +ResetStep()
        })
    }

}
