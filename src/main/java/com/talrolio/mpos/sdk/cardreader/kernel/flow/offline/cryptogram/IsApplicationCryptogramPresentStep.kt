/*
 * Requires an Application Cryptogram in the TVR flow input: any found value lets the transaction
 * proceed, while a missing tag ends the application.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.cryptogram

import com.talrolio.mpos.sdk.cardreader.kernel.KernelStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.execution.Outcome
import com.talrolio.mpos.sdk.transaction.execution.Transaction

internal class IsApplicationCryptogramPresentStep :
    KernelStep<TvrFlowInput>() {
    /**
     * The Tlv content is not inspected, and reaching here is enough to proceed.
     */
    override fun processTlv(tlv: Tlv?, transaction: Transaction<TvrFlowInput>) {
        transaction.proceed()
    }

    override fun extractTlv(input: Transaction<TvrFlowInput>) =
        input.input().findTlv(Tag.APPLICATION_CRYPTOGRAM.tag)

    override val stepName = "IsApplicationCryptogramPresentStep"

    /**
     * Unlike the signed-data check, no UI message goes with this abort.
     */
    override fun handleMissingTlv(tlv: Tlv, transaction: Transaction<TvrFlowInput>) {
        transaction.abort(Outcome.END_APPLICATION)
    }
}
