/*
 * Reads a response by taking the data region under the format 2 response template tag and
 * splitting it into TLVs. Error bytes become a GetProcessingOptionsError.
 */
package com.talrolio.mpos.sdk.card.apdu.processor.gpo

import com.talrolio.mpos.sdk.card.apdu.gpo.TlvListContent
import com.talrolio.mpos.sdk.card.apdu.processor.ApduResponseHandler
import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import com.talrolio.mpos.sdk.card.apdu.error.GetProcessingOptionsError
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.tlv.dataRegion
import com.talrolio.mpos.sdk.core.extensions.tlv.split

class TemplateParser : ApduResponseHandler {
    override fun createContent(content: ByteArray): TlvListContent {
        // When the tag's region is not found, the result is an empty TLV list rather than a
        // failure, so a missing template looks the same as an empty one.
        return TlvListContent(
                content
                        .dataRegion(Tag.RESPONSE_MESSAGE_TEMPLATE_FORMAT_2.tag)
                        ?.split()
                        .orEmpty()
        )
    }

    override fun createError(data: ByteArray): ApduError {
        return GetProcessingOptionsError(data)
    }
}
