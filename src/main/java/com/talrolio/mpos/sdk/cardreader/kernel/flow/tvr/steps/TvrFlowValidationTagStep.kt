/*
 * Checks a single EMV tag by plugging into KernelStep. findTag supplies the TLV to test, and the
 * range goes unchanged to the superclass. A pass advances the transaction with next(), and a fail
 * halts it with stop().
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.steps

import com.talrolio.mpos.sdk.cardreader.kernel.KernelStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.flow.Transaction2
import kotlin.ranges.IntRange

class TvrFlowValidationTagStep(
    private val tag: Tag,
    range: IntRange?
) : KernelStep<TvrFlowInput>(range) {
    override fun onPass(
        tlv: Tlv?,
        transaction: Transaction2<TvrFlowInput>
    ) {
        transaction.next()
    }

    /**
     * findTlv never returns null and yields an empty Tlv for an absent tag, so a missing tag still
     * reaches KernelStep as an object to evaluate.
     */
    override fun findTag(input: Transaction2<TvrFlowInput>): Tlv {
        return input.input()
            .findTlv(tag.tag)
    }

    override fun getName(): String {
        return "TVRFlowValidationTagStep"
    }

    override fun onFail(tlv: Tlv, transaction: Transaction2<TvrFlowInput>) {
        transaction.stop()
    }
}
