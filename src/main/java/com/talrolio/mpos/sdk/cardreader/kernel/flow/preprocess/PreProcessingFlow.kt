/*
 * Runs kernel pre-processing as one step that starts a nested flow on the transaction, with its
 * state built by a data provider. The steps are added in a fixed order: the processing flags are
 * cleared first, then the selected file name, select response, application label and response TLV
 * are each checked for presence, and the online cryptogram flag is copied last.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess

import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks.ApduResponseCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks.ApplicationLabelCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks.DedicatedFileNameCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks.OnlineCryptogramCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks.ProcessingFlagsReset
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.checks.ResponseTlvCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state.KernelFlowState
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state.KernelFlowStateProvider
import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.TransactionContext
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class PreProcessingFlow private constructor(private val dataProvider: DataProvider<KernelFlowState>)
    : TransactionStep {

    /**
     * This is the only public constructor, so instances always read their state through
     * KernelFlowStateProvider.
     */
    constructor() : this(KernelFlowStateProvider())

    override fun process(transaction: TransactionContext) {
        // New step instances are created on each call.
        transaction.start(
            dataProvider = dataProvider,
            flowBuilder = FlowBuilder<KernelFlowState>()
                .addStep(ProcessingFlagsReset())
                .addStep(DedicatedFileNameCheck())
                .addStep(ApduResponseCheck())
                .addStep(ApplicationLabelCheck())
                .addStep(ResponseTlvCheck())
                .addStep(OnlineCryptogramCheck())
        )
    }
}
