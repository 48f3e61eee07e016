/*
 * Wraps a Tlv as a Clearable, and clearing it clears the wrapped Tlv.
 */
package com.talrolio.mpos.sdk.core.data

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

class RootTlv(val tlv: Tlv) : Clearable {

    override fun clear() {
        tlv.clear()
    }

}
