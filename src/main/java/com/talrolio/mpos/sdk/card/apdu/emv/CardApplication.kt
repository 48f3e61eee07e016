/*
 * Pairs an application label with a priority value, and clear wipes both together.
 */
package com.talrolio.mpos.sdk.card.apdu.emv

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

data class CardApplication(
    val applicationLabel: Tlv,
    val applicationPriority: Tlv
) : Clearable {
    override fun clear() {
        applicationLabel.clear()
        applicationPriority.clear()
    }
}
