/*
 * Groups optional, mutable fields: a CardApplication, loose Tlv values and issuer data. Unlike the
 * PPSE template, clear wipes whichever fields are present but keeps the references, so the cleared
 * objects stay reachable. toString returns toJSONString's output.
 */
package com.talrolio.mpos.sdk.card.apdu.emv

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.toJSONString

data class ProprietaryTemplateDataSelect(
    var cardApplication: CardApplication?,
    var dfName: Tlv?,
    var applicationLabel: Tlv?,
    var applicationPriority: Tlv?,
    var languagePreference: Tlv?,
    var issuerData: FciIssuerDataSelect?
) : Clearable {
    private constructor() : this(null, null, null, null, null, null)

    override fun clear() {
        cardApplication?.clear()
        dfName?.clear()
        applicationLabel?.clear()
        applicationPriority?.clear()
        languagePreference?.clear()
        issuerData?.clear()
    }

    override fun toString() = toJSONString()
}
