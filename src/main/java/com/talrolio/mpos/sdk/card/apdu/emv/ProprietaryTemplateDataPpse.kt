/*
 * Wraps optional FciIssuerDataPpse. clear wipes it and then nulls the reference, so a second clear
 * does nothing.
 */
package com.talrolio.mpos.sdk.card.apdu.emv

import com.talrolio.mpos.sdk.core.emv.Clearable

data class ProprietaryTemplateDataPpse(
    var fciIssuerData: FciIssuerDataPpse?
) : Clearable {
    private constructor() : this(null)

    override fun clear() {
        fciIssuerData?.clear()
        fciIssuerData = null
    }
}
