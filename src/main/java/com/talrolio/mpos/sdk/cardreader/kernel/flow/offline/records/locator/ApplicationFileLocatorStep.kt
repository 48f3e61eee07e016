/*
 * Once the AFL tag is found, runs a nested command on the TVR flow input that checks four record
 * tags against length ranges. The outer transaction resumes only after that nested flow completes.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.records.locator

import com.talrolio.mpos.sdk.cardreader.kernel.KernelStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.steps.TvrTagCheckStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.execution.CommandRequest
import com.talrolio.mpos.sdk.transaction.execution.FlowBuilder
import com.talrolio.mpos.sdk.transaction.execution.Transaction

internal class ApplicationFileLocatorStep : KernelStep<TvrFlowInput>() {
    /**
     * Ranges go to TvrTagCheckStep: track 2 admits 0 to 19, and the others admit one value each,
     * namely 1, 3 and 2.
     */
    private val track2Range = IntRange(0, 19)
    private val panSequenceRange = IntRange(1, 1)
    private val effectiveDateRange = IntRange(3, 3)
    private val versionNumberRange = IntRange(2, 2)

    override fun processTlv(tlv: Tlv?, transaction: Transaction<TvrFlowInput>) {
        // The tlv argument is not read, and the nested request is built from the whole transaction
        // input.
        transaction.execute(CommandRequest(transaction.input()), FlowBuilder<TvrFlowInput>()
            .add(TvrTagCheckStep(Tag.TRACK_2_EQUIVALENT_DATA, track2Range))
            .add(TvrTagCheckStep(Tag.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER, panSequenceRange))
            .add(TvrTagCheckStep(Tag.APPLICATION_EFFECTIVE_DATE, effectiveDateRange))
            .add(TvrTagCheckStep(Tag.APPLICATION_VERSION_NUMBER_CARD, versionNumberRange))
            .onComplete { transaction.proceed() }
            .build()
        )
    }

    override fun extractTlv(input: Transaction<TvrFlowInput>) =
        input.input().findTlv(Tag.APPLICATION_FILE_LOCATOR_AFL.tag)

    override val stepName = "ApplicationFileLocatorStep"
}
