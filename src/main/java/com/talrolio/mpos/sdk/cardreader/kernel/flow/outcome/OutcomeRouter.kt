/*
 * Chooses the next move from RetryState, checking declined before unresolved, with neither flag
 * meaning next(). Declined with retry allowed completes; otherwise both cases defer to
 * routeOnFlag, where retry picks next() over terminate().
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome

import com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome.context.RetryState
import com.talrolio.mpos.sdk.transaction.engine.Transaction2
import com.talrolio.mpos.sdk.transaction.engine.TransactionStep

class OutcomeRouter : TransactionStep<RetryState> {

    override fun process(transaction: Transaction2<RetryState>) {
        transaction.apply {

            when {
                stepData().declined -> {
                    when {
                        stepData().retryAllowed -> complete()
                        else -> routeOnFlag(this)
                    }
                }
                // Only reached when declined is false; for example, a state with declined,
                // unresolved and retryAllowed all true completes in the branch above.
                stepData().unresolved -> {
                    routeOnFlag(this)
                }
                else -> next()
            }
        }
    }

    private fun routeOnFlag(
        dataTransaction: Transaction2<RetryState>
    ) {
        dataTransaction.apply {
            if (stepData().retry) next() else terminate()
        }
    }
}
