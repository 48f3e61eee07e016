/*
 * Calls isAvailable on the transaction's card readiness, then hands control on with
 * transaction.next().
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps

import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class AvailabilityStep : TransactionStep {
    override fun execute(transaction: Transaction) {
        transaction.transactionData.cardReadiness.isAvailable()
        transaction.next()
    }
}
