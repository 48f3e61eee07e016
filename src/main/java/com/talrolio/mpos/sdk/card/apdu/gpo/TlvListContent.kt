/*
 * Wraps parsed TLVs so they print as a list and can all be wiped together through clear.
 */
package com.talrolio.mpos.sdk.card.apdu.gpo

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

class TlvListContent(val tlvs: List<Tlv>) : Clearable {
    override fun clear() {
        tlvs.forEach { it.clear() }
    }

    override fun toString(): String {
        return tlvs.toString()
    }
}
