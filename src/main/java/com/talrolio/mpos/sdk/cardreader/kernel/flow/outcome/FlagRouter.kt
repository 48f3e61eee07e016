/*
 * Routes on the flagged value of RetryState alone: flagged calls complete(), otherwise alternate()
 * is called, and next() is never used here.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome

import com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome.context.RetryState
import com.talrolio.mpos.sdk.transaction.engine.Transaction2
import com.talrolio.mpos.sdk.transaction.engine.TransactionStep

class FlagRouter : TransactionStep<RetryState> {

    override fun process(transaction: Transaction2<RetryState>) {
        transaction.apply {
            when {
                stepData().flagged -> complete()
                else -> alternate()
            }
        }
    }
}
