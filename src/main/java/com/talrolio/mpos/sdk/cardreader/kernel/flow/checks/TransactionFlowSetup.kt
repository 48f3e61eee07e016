/*
 * Sets up the card data flow for a transaction. It hands process a TransactionParamsStep as the
 * data provider, together with a flow of four steps added in the order ClearProcessingDataStep,
 * ApduStepSelector, ApplicationDataStep, OfflineDataAuthFlow.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.ApplicationDataStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.dataflow.ClearProcessingDataStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.dataflow.command.ApduStepSelector
import com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.OfflineDataAuthFlow
import com.talrolio.mpos.sdk.cardreader.kernel.flow.params.TransactionParamsStep
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class TransactionFlowSetup private constructor(
    private val dataProvider: TransactionParamsStep
) : TransactionStep {
    /**
     * Each setup built through this constructor gets a new TransactionParamsStep rather than a
     * shared one.
     */
    constructor() : this(TransactionParamsStep())

    override fun execute(transaction: Transaction<*>) {
        transaction
            .process(
                dataProvider,
                FlowBuilder()
                    .addStep(ClearProcessingDataStep())
                    .addStep(ApduStepSelector()).addStep(ApplicationDataStep())
                    .addStep(OfflineDataAuthFlow())
            )
    }
}
