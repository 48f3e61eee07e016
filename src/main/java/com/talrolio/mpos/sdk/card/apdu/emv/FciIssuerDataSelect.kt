/*
 * Holds a transaction log, a form factor and a list of proprietary Tlv values. clear wipes each of
 * them, including every list element, and toString returns what toJSONString gives.
 */
package com.talrolio.mpos.sdk.card.apdu.emv

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.toJSONString

data class FciIssuerDataSelect(
    var transactionLog: Tlv,
    var formFactorIdentifier: Tlv,
    val proprietaryDataElements: List<Tlv>
) : Clearable {
    override fun clear() {
        transactionLog.clear()
        formFactorIdentifier.clear()
        proprietaryDataElements.forEach(Tlv::clear)
    }

    override fun toString() = toJSONString()
}
