/*
 * Parses FCI issuer discretionary data for application selection. It looks up the log entry and
 * form factor identifier TLVs and picks a start offset from one of them. It then parses every TLV
 * from that offset to the end into the tlvs field of an FciIssuerDataSelect.
 */
package com.talrolio.mpos.sdk.card.apdu.response.fci

import com.talrolio.mpos.sdk.card.apdu.processor.BaseResponseProcessor
import com.talrolio.mpos.sdk.card.apdu.emv.FciIssuerDataSelect
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.tlv.getFilteredTlvs

internal class LogEntryResponseProcessor : BaseResponseProcessor() {
    override fun process(content: ByteArray): Any {
        val logEntries = content.getFilteredTlvs(Tag.LOG_ENTRY.tag)
        val logEntry = logEntries.findTlv(Tag.LOG_ENTRY.tag)

        val formFactors = content.getFilteredTlvs(Tag.FORM_FACTOR_IDENTIFIER.tag)
        val formFactor = formFactors.findTlv(Tag.FORM_FACTOR_IDENTIFIER.tag)
        // The form factor decides the offset whenever it has data; otherwise the log entry does.
        val indexOffset = if (formFactor.length == 0) {
            resolveOffset(logEntry)
        } else {
            resolveOffset(formFactor)
        }
        return FciIssuerDataSelect(
            log_entry = logEntry,
            template_form_factor = formFactor,
            tlvs = content.copyOfRange(indexOffset.coerceIn(0, content.size), content.size).getFilteredTlvs()
        )
    }

    /**
     * Offset from which the remaining TLVs are read: the last byte index of the given TLV,
     * or 0 when that TLV is empty.
     */
    private fun resolveOffset(logItemTlv: Tlv) =
        if (logItemTlv.length == 0) logItemTlv.length else logItemTlv.lastByteIndex
}
