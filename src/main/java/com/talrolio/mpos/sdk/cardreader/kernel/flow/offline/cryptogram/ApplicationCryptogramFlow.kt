/*
 * Continues the cryptogram path once processing data arrives. With a GPO response present, it runs
 * AFL, Application Cryptogram and offline balance checks through a TVR tag filter; without one, it
 * aborts.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.cryptogram

import com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.OfflineBalanceCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.records.ApplicationFileLocatorLengthCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.factory.TvrTagFilterStep
import com.talrolio.mpos.sdk.transaction.execution.FlowBuilder
import com.talrolio.mpos.sdk.transaction.execution.Transaction
import com.talrolio.mpos.sdk.transaction.execution.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData

internal class ApplicationCryptogramFlow : TransactionStep {
    override fun runFlow(transaction: Transaction<*>) {
        // Input must be ProcessingData or the cast throws, and the GPO check is made again on this
        // step's own input.
        if ((transaction.input() as ProcessingData).gpoResponse != null) {
            val flowBuilder: FlowBuilder<TvrFlowInput> = FlowBuilder<TvrFlowInput>()
                .add(ApplicationFileLocatorLengthCheck())
                .add(IsApplicationCryptogramPresentStep())
                .add(OfflineBalanceCheck())
            transaction.execute(TvrTagFilterStep(), flowBuilder)
        } else {
            transaction.abort()
        }
    }
}
