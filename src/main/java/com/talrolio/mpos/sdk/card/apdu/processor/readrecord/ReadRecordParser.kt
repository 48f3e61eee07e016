/*
 * Turns a record response into one of two RecordResult kinds, chosen by its first byte. A response
 * led by templateTag becomes a TemplateRecord of its data region. Any other response becomes a
 * TrailerlessRecord with the last trailerLength bytes removed. Error bytes become a
 * ReadRecordError.
 */
package com.talrolio.mpos.sdk.card.apdu.processor.readrecord

import com.talrolio.mpos.sdk.card.apdu.processor.ApduResponseHandler
import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import com.talrolio.mpos.sdk.card.apdu.error.ReadRecordError
import com.talrolio.mpos.sdk.card.apdu.readrecord.RecordResult
import com.talrolio.mpos.sdk.card.apdu.readrecord.TemplateRecord
import com.talrolio.mpos.sdk.card.apdu.readrecord.TrailerlessRecord
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.tlv.dataRegion

class ReadRecordParser : ApduResponseHandler {
    // Number of trailing bytes cut from a response that is not a record template
    private val trailerLength = 2

    private val templateTag = 0x70.toByte()

    override fun createContent(content: ByteArray): RecordResult {
        // The isNotEmpty check stops first() from throwing on an empty response, which goes to the
        // trailerless branch instead; a missing data region gives an empty TemplateRecord.
        val result: RecordResult =
            if (content.isNotEmpty() && content.first() == templateTag) {
                (content
                    .dataRegion(Tag.READ_RECORD_RESPONSE_MESSAGE_TEMPLATE.tag)
                    ?: ByteArray(0))
                    .let { TemplateRecord(it) }
            } else {
                // Example: six bytes not led by templateTag keep the first four; a response of two
                // bytes or fewer is kept whole, in the same array and not copied.
                val trimmed = if (content.size > trailerLength) {
                    content.copyOfRange(0, content.size - trailerLength)
                } else content
                TrailerlessRecord(trimmed)
            }
        return result
    }

    override fun createError(data: ByteArray): ApduError {
        return ReadRecordError(data)
    }
}
