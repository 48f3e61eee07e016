/*
 * Immutable pair of a GPO card response and the pre-processing indicators that applied with it.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.gpo

import com.talrolio.mpos.sdk.card.apdu.gpo.ApduResponseImpl
import com.talrolio.mpos.sdk.core.extensions.toJSONString
import com.talrolio.mpos.sdk.transaction.processing.CombinationFlags

internal data class GpoProcessingState(
    val processingOptionsResponse: ApduResponseImpl,
    val preProcessingIndicators: CombinationFlags
) {
    /**
     * Replaces the generated data-class string with JSON output.
     */
    override fun toString() = this.toJSONString()
}
