/*
 * Validates one tag of an APDU response. The found TLV goes to KernelStep, which is built with the
 * optional range. On success it proceeds; on failure it finishes.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.applicationdata.tagcheck.validation

import com.talrolio.mpos.sdk.card.apdu.response.ApduResponse
import com.talrolio.mpos.sdk.cardreader.kernel.KernelStep
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.core.Transaction

class MandatoryCheckTagValidationStep(private val tag: Tag, range: IntRange?) : KernelStep<ApduResponse>(range) {

    // A tag missing from the response is validated as an empty Tlv
    override fun process(input: Transaction<ApduResponse>): Tlv? {
        // With duplicate tags the first match wins. A miss gives Tlv(tag.tag) instead of null, so
        // this never returns null.
        return input.currentState().requireContent().tlvs.firstOrNull { it.tag == tag.tag } ?: Tlv(tag.tag)
    }

    override fun onSuccess(tlv: Tlv, transaction: Transaction<ApduResponse>) {
        transaction.proceed()
    }

    override fun onFailure(tlv: Tlv?, transaction: Transaction<ApduResponse>) {
        transaction.finish()
    }

    override fun stepName(): String {
        // The tag is part of the name, so each instance reports which tag it checks.
        return "MandatoryCheckTagValidationStep[${tag.tag}]"
    }

}
