package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.outcome.error

import com.talrolio.mpos.sdk.card.apdu.response.ApduResponse
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

class SuccessCheckStep : TransactionStep {

    override fun execute(transaction: Transaction<*>) {
        val state = transaction.currentState() as ApduResponse
        // Success finishes this flow; an error moves on to the error step.
        if (state.isSuccessful()) {
            transaction.finish()
        } else {
            transaction.proceed()
        }
    }

}
