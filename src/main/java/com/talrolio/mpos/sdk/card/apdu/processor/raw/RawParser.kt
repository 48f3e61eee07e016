/*
 * Keeps response bytes unchanged as RawContent and wraps error bytes in a plain ApduError, with no
 * tag parsing.
 */
package com.talrolio.mpos.sdk.card.apdu.processor.raw

import com.talrolio.mpos.sdk.card.apdu.raw.RawContent
import com.talrolio.mpos.sdk.card.apdu.processor.ApduResponseHandler
import com.talrolio.mpos.sdk.card.apdu.error.ApduError

class RawParser : ApduResponseHandler {
    override fun createContent(content: ByteArray) = RawContent(content)
    override fun createError(data: ByteArray): ApduError = ApduError(data)
}
