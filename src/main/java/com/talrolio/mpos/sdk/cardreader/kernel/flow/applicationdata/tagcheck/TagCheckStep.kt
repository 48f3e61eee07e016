/*
 * Checks one tag of the processing options response by running a sub-flow that holds a single
 * MandatoryCheckTagValidationStep. When that sub-flow ends, the outer transaction is completed.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.tagcheck

import com.talrolio.mpos.sdk.card.apdu.response.ApduResponse
import com.talrolio.mpos.sdk.cardreader.kernel.flow.gpo.GpoProcessingState
import com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.tagcheck.validation.MandatoryCheckTagValidationStep
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.core.CommandRequest
import com.talrolio.mpos.sdk.transaction.core.FlowBuilder
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

/**
 * The range is passed to the validation step as given. Null, the default, is used for issuer
 * application data.
 */
class TagCheckStep(private val tag: Tag, private val range: IntRange? = null) : TransactionStep {
    override fun execute(transaction: Transaction<*>) {
        val state = transaction.currentState() as GpoProcessingState
        transaction.startFlow(CommandRequest(state.processingOptionsResponse),
                FlowBuilder<Transaction<ApduResponse>>().add(MandatoryCheckTagValidationStep(tag, range))
                        .onEnd {
                            // Completion comes from the sub-flow's end callback, not from the
                            // validation step, which only proceeds or finishes its own flow.
                            transaction.complete()
                        }
                        .build())
    }
}
