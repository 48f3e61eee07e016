/*
 * Closes the TVR sub-flow by updating the processing info held in the input and then marking the
 * transaction COMPLETED.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.steps

import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.transaction.flow.Outcome
import com.talrolio.mpos.sdk.transaction.flow.Transaction2
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class TvrFlowCompleteStep : TransactionStep {

    override fun run(transaction: Transaction2<*>) {
        // This cast throws if the flow was started with an input that is not a TvrFlowInput.
        val ctx = transaction.input() as TvrFlowInput

        ctx.config.update()

        transaction.setOutcome(Outcome.COMPLETED)
    }
}
