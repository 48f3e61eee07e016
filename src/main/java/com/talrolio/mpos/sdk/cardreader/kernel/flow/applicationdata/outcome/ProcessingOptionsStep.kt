/*
 * Checks the stored processing options response in a sub-flow. SuccessCheckStep finishes that
 * sub-flow on success; otherwise it proceeds, and ProcessingOptionsErrorStep maps the error.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.outcome

import com.talrolio.mpos.sdk.cardreader.kernel.flow.gpo.GpoProcessingState
import com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.outcome.error.ProcessingOptionsErrorStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.outcome.error.SuccessCheckStep
import com.talrolio.mpos.sdk.transaction.core.CommandRequest
import com.talrolio.mpos.sdk.transaction.core.FlowBuilder
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

class ProcessingOptionsStep : TransactionStep {

    override fun execute(transaction: Transaction<*>) {
        val state = transaction.currentState() as GpoProcessingState
        // Both sub-flow steps cast their current state to ApduResponse, so this request must give
        // them one, or the casts throw.
        transaction.startFlow(CommandRequest(state.processingOptionsResponse), FlowBuilder<Transaction<*>>().add(SuccessCheckStep())
                .add(ProcessingOptionsErrorStep()))
    }

}
