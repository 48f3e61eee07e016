/*
 * Holds, as val properties, the FCI fields that the pre-processing checks read. toString delegates
 * to the toJSONString extension.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.preprocess.state

import com.talrolio.mpos.sdk.card.apdu.emv.ProprietaryTemplateDataSelect
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.toJSONString

data class KernelFlowState(
    val dfName: Tlv? = null,
    val apduResponse: ProprietaryTemplateDataSelect? = null,
    val applicationLabel: Tlv? = null,
    val responseTlv: Tlv? = null,
    val onlineCryptogramRequired: Boolean) {
    /**
     * This is the empty state: every field is null and the cryptogram flag is false, so each
     * presence check rejects.
     */
    constructor(): this(null, null, null, null, false)
    override fun toString(): String = toJSONString()
}
