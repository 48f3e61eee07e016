package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.outcome.error

import com.talrolio.mpos.sdk.card.apdu.response.ApduResponse
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

class SuccessCheckStep : TransactionStep {

    override fun execute(transaction: Transaction<*>) {
        val state = transaction.currentState() as ApduResponse
        // Success moves on to the next step; otherwise finish stops the flow before later steps
        // run.
        if (state.isSuccessful()) {
            transaction.proceed()
        } else {
            transaction.finish()
        }
    }

}
