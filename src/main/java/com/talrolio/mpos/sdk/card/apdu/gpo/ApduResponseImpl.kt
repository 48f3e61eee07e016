/*
 * Holds the outcome of an APDU exchange as TLV list content or a GetProcessingOptionsError, and
 * can wipe its TLVs once used.
 */
package com.talrolio.mpos.sdk.card.apdu.gpo

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse
import com.talrolio.mpos.sdk.card.apdu.error.GetProcessingOptionsError
import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.extensions.toJSONString

class ApduResponseImpl : ApduResponse<TlvListContent, GetProcessingOptionsError>, Clearable {
    override lateinit var content: TlvListContent

    override var error: GetProcessingOptionsError? = null
    /**
     * True only when no error was set and content has been assigned; reading content while it is
     * unassigned throws, so check this first.
     */
    override val isSuccessful: Boolean
        get() = error == null && ::content.isInitialized

    override fun clear() {
        // Does nothing if content was never assigned.
        if (::content.isInitialized) content.clear()
    }

    override fun toString() = toJSONString()
}
