/*
 * Requires Signed Dynamic Application Data in the TVR flow input; when the tag is found, the
 * transaction proceeds without examining its value.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.cryptogram

import com.talrolio.mpos.sdk.cardreader.kernel.KernelStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.execution.Outcome
import com.talrolio.mpos.sdk.transaction.execution.Transaction
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest

internal class SignedDynamicApplicationDataCheck :
    KernelStep<TvrFlowInput>() {
    override fun processTlv(tlv: Tlv?, transaction: Transaction<TvrFlowInput>) {
        transaction.proceed()
    }

    override fun extractTlv(input: Transaction<TvrFlowInput>) =
        input.input().findTlv(Tag.SIGNED_DYNAMIC_APPLICATION_DATA.tag)

    override val stepName = "SignedDynamicApplicationDataCheck"

    /**
     * A missing tag ends the application and asks the UI to prompt insert, swipe or another card,
     * unlike the cryptogram presence check.
     */
    override fun handleMissingTlv(tlv: Tlv, transaction: Transaction<TvrFlowInput>) {
        transaction.abort(Outcome.END_APPLICATION, UiRequest.MessageIdentifier.INSERT_SWIPE_OR_TRY_ANOTHER_CARD)
    }
}
