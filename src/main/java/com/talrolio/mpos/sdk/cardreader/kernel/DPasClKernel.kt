/*
 * Installs this kernel's processing flow on the given KernelData. It builds a FlowBuilder chain of
 * steps and passes the result to setFlow. The steps are added in a fixed sequence: transaction
 * entry, pre-processing, validation, PDOL filling, setup, pre-selection, AID selection, data
 * storage reading, transaction setup, post-setup, pre-CVM, CVM selection, validation, outcome and
 * retry.
 */
package com.talrolio.mpos.sdk.cardreader.kernel

import com.talrolio.mpos.sdk.cardreader.kernel.flow.TransactionEntryStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.CvmSelectionStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.TransactionFlowSetup
import com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.SetupFlowStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preselection.PreSelectionStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.precvm.PreCvmStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.postsetup.PostSetupStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.aidselection.AidSelectionStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome2.OutcomeFlow
import com.talrolio.mpos.sdk.cardreader.kernel.flow.retry.RetryFlow
import com.talrolio.mpos.sdk.cardreader.kernel.flow.pdol.PdolFiller
import com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.PreProcessingFlow
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.ReadDataStorageStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.ValidationStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.validation.ValidationFlow
import com.talrolio.mpos.sdk.transaction.processing.FlowBuilder
import com.talrolio.mpos.sdk.transaction.kernel.KernelData

class DPasClKernel : Kernel {
    /**
     * A new FlowBuilder and new step objects are created on every install call, so no step
     * instance is shared between two KernelData objects installed here. The add calls keep the
     * listed sequence, so inserting or moving a step changes where it sits in the chain passed to
     * setFlow.
     */
    override fun install(transaction: KernelData) = transaction.setFlow(
        FlowBuilder()
            .add(TransactionEntryStep())
            .add(PreProcessingFlow())
            .add(ValidationFlow())
            .add(PdolFiller()) // todo, is it needed
            .add(SetupFlowStep())
            .add(PreSelectionStep())
            .add(AidSelectionStep())
            .add(ReadDataStorageStep())
            .add(TransactionFlowSetup())
            .add(PostSetupStep())
            .add(PreCvmStep())
            .add(CvmSelectionStep())
            .add(ValidationStep())
            .add(OutcomeFlow())
            .add(RetryFlow())
    )

    override fun toString() = "DPasClKernel"
}
