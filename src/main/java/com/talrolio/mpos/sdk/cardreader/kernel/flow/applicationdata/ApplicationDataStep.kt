/*
 * Runs the application data stage. It wraps the context's command in a GetProcessingOptionsAction
 * and starts a sub-flow on it: first the response check, then checks on five tags, then the floor
 * limit step. When the context has no command, the transaction is skipped and no sub-flow starts.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata

import com.talrolio.mpos.sdk.cardreader.kernel.flow.gpo.GetProcessingOptionsAction
import com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.floorlimit.FloorLimitStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.outcome.ProcessingOptionsStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.tagcheck.TagCheckStep
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.core.DataProvider
import com.talrolio.mpos.sdk.transaction.core.FlowBuilder
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

class ApplicationDataStep : TransactionStep {
    /**
     * Each length is used as a one-value range, so aipLength 2 becomes 2..2 and only a length of
     * exactly 2 fits it.
     */
    private val aipLength: Int = 2
    private val atcLength: Int = 2
    private val cidLength: Int = 1
    private val cprLength: Int = 2

    override fun execute(transaction: Transaction<*>) {
        // With no command there is nothing to send, so the step skips instead of returning without
        // a decision.
        val command = transaction.context().command ?: run {
            transaction.skip()
            return
        }

        val action: DataProvider = GetProcessingOptionsAction(command)

        // The response check comes first and the floor limit step last. Issuer application data is
        // checked with no range, so its length is left to TagCheckStep's default.
        transaction.startFlow(action, FlowBuilder<Transaction<*>>().add(ProcessingOptionsStep())
                .add(TagCheckStep(Tag.APPLICATION_INTERCHANGE_PROFILE, aipLength..aipLength))
                .add(TagCheckStep(Tag.APPLICATION_TRANSACTION_COUNTER_ATC, atcLength..atcLength))
                .add(TagCheckStep(Tag.ISSUER_APPLICATION_DATA))
                .add(TagCheckStep(Tag.CRYPTOGRAM_INFORMATION_DATA, cidLength..cidLength))
                .add(TagCheckStep(Tag.CARD_PROCESSING_REQUIREMENTS_CPR, cprLength..cprLength))
                .add(FloorLimitStep()))
    }

}
