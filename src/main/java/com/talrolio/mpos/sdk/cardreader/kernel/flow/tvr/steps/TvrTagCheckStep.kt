/*
 * Runs a TVR check for one tag as a nested flow. It wraps the current input, then runs the tag
 * validation followed by the completion step.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.steps

import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.flow.CommandRequest
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction2
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep
import kotlin.ranges.IntRange

class TvrTagCheckStep(
    private val tlvTag: Tag,
    private val range: IntRange?
) : TransactionStep {

    override fun run(transaction: Transaction2<*>) {

        // Runs a sub-flow that validates the tag and then completes the check
        transaction.runFlow(
            CommandRequest(transaction.input()),
            FlowBuilder().addStep(TvrFlowValidationTagStep(tlvTag, range))
                .addStep(TvrFlowCompleteStep())
        )
    }
}
