/*
 * Routes on RetryState: aborted or failed calls complete(), anything else calls next(); both flags
 * lead to the same call, so their check order does not matter.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome

import com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome.context.RetryState
import com.talrolio.mpos.sdk.transaction.engine.Transaction2
import com.talrolio.mpos.sdk.transaction.engine.TransactionStep

class DeclineRouter : TransactionStep<RetryState> {

    override fun process(transaction: Transaction2<RetryState>) {
        transaction.apply {
            when {
                stepData().aborted -> complete()
                stepData().failed -> complete()
                else -> next()
            }
        }
    }
}
