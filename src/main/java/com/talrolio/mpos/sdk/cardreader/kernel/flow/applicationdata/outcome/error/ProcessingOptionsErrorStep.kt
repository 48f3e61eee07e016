/*
 * Decides the next move after an unsuccessful processing options response. Either
 * command-not-allowed error, with or without a display, sets a CD_CVM try-again outcome. Any other
 * error completes the transaction, and a response without an error ends the application.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.outcome.error

import com.talrolio.mpos.sdk.card.apdu.response.ApduResponse
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep
import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType

class ProcessingOptionsErrorStep : TransactionStep {

    override fun execute(transaction: Transaction<*>) {
        val error = (transaction.currentState() as ApduResponse).error

        // Both display cases lead to the same outcome, so only the "else" branch differs in
        // effect.
        error?.let { error ->
            when {
                error.isErrorCommandNotAllowedDisplayNotPresent() -> {
                    error.statusWord
                    transaction.setOutcome(TryAgainOutcomeType.CD_CVM)
                }
                error.isErrorCommandNotAllowedDisplayPresent() -> {
                    error.statusWord
                    transaction.setOutcome(TryAgainOutcomeType.CD_CVM)
                }
                else -> {
                    error.statusWord
                    transaction.complete()
                }
            }

        } ?: run {
            // A null error means no status to map, so the application is ended rather than
            // completed.
            transaction.endApplication()
        }
    }
}
