/*
 * Pairs a DF name with optional proprietary data of any Clearable type. The template itself is not
 * Clearable.
 */
package com.talrolio.mpos.sdk.card.apdu.emv

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

data class FciTemplate<out ProprietaryTemplateData : Clearable>(
    val dfName: Tlv,
    val fciProprietaryTemplate: ProprietaryTemplateData?
)
