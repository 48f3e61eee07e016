/*
 * Builds a RetryState snapshot from the transaction's processing data. The values are passed
 * positionally, so their order must match RetryState's constructor parameters, and a missing
 * kernel configuration makes the deferred-authorization value false.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome.context

import com.talrolio.mpos.sdk.transaction.engine.DataProvider
import com.talrolio.mpos.sdk.transaction.engine.Transaction2

class ProcessingContextFactory : DataProvider<RetryState> {
    override fun provide(transaction: Transaction2<*>): RetryState = transaction.processingData().run {
        RetryState(
            cryptogramDecision().isOnlineCryptogramRequired(),
            transactionStatus().isRetryAllowed,
            transactionStatus().isUnresolved,
            selection.kernelConfiguration?.deferredAuthorizationSupported ?: false,
            selection.hasFailed(),
            flaggedTransaction,
            selection.wasAborted()
        )
    }
}
