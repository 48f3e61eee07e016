/*
 * Wraps response bytes unparsed in ByteContent and error bytes in a plain ApduError.
 */
package com.talrolio.mpos.sdk.card.apdu.processor.data

import com.talrolio.mpos.sdk.card.apdu.processor.ApduResponseHandler
import com.talrolio.mpos.sdk.card.apdu.data.ByteContent
import com.talrolio.mpos.sdk.card.apdu.error.ApduError

class ByteContentParser : ApduResponseHandler {
    override fun createContent(content: ByteArray): ByteContent {
        return ByteContent(content)
    }

    override fun createError(data: ByteArray): ApduError {
        return ApduError(data)
    }
}
