/*
 * Fills in every PDOL entry not yet marked filled, taking the matching tag from the transaction's
 * processing data and fitting it to the length the PDOL requests, or using zero bytes of that
 * length when the tag is absent. The tag's format, looked up in the Tag enum, decides how values
 * are fitted: numeric (N) values are aligned and cut from the right, while CN and all other
 * formats are aligned and cut from the left. After every entry is visited the step calls
 * transaction.proceed() and never terminates.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.pdol

import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.emv.tlv.TlvValueFormat
import com.talrolio.mpos.sdk.core.emv.tlv.ValueFormat
import com.talrolio.mpos.sdk.flow.Flow
import com.talrolio.mpos.sdk.transaction.flow.Transaction2
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class PdolFiller private constructor(
        private val filler: PdolValueFiller
) : TransactionStep {

    constructor() : this(PdolValueFiller())

    override fun perform(flow: Flow, input: Transaction2) = super.perform(flow, input)

    override fun perform(transaction: Transaction2) {
        transaction.processingData().pdolEntries().forEach { pdolEntry ->
            if (!pdolEntry.pdolTag.filled) {
                val pdolTag = pdolEntry.pdolTag

                val prefilled = transaction.processingData()[pdolTag.tag]
                var tlv: Tlv
                if (prefilled != null) {
                    //pre-filled: fit the value to the length requested by the PDOL
                    tlv = prefilled
                    val length = prefilled.length
                    val requestedLength = pdolTag.length
                    // Tags missing from the Tag enum get ValueFormat.UNKNOWN, so they take the
                    // left-aligned branches below.
                    val format = Tag.values().firstOrNull { it.tag == prefilled.tag }?.format ?: ValueFormat.UNKNOWN
                    val valueFormat = TlvValueFormat(prefilled, format)
                    // Null content, and content whose size equals filler.zero, are both replaced
                    // by a zeroed array of the requested length.
                    if ((prefilled.content?.size ?: filler.zero) == filler.zero) {
                        valueFormat.tlv.content = ByteArray(requestedLength)
                        tlv = valueFormat.tlv
                    } else if (length < requestedLength) {
                        tlv = valueFormat.tlv
                        val padded = ByteArray(requestedLength)
                        when (valueFormat.format) {
                            // Numeric values are right-aligned: with tlv.length 2 and
                            // requestedLength 4, copying starts at index 2, so the two leading
                            // bytes stay zero.
                            ValueFormat.N -> tlv.content?.copyInto(padded, requestedLength - tlv.length)
                            ValueFormat.CN -> {
                                // For CN, the value fills the head and the bytes after it are set
                                // to filler.padding.
                                padded.fill(filler.padding.toByte(), fromIndex = tlv.length)
                                tlv.content?.copyInto(padded)
                            }
                            else -> tlv.content?.copyInto(padded)
                        }
                        tlv.content = padded
                    } else if (length > requestedLength) {
                        tlv = valueFormat.tlv
                        val content = tlv.content
                        when (valueFormat.format) {
                            // Numeric values keep their rightmost bytes, so 6 bytes cut to 4 keeps
                            // indices 2 through 5. Other formats keep the bytes from filler.zero
                            // up to requestedLength.
                            ValueFormat.N -> tlv.content = content?.copyOfRange(content.size - requestedLength, content.size)
                            else -> tlv.content = content?.copyOfRange(filler.zero, requestedLength)
                        }
                    }
                } else {
                    //not prefilled
                    tlv = Tlv(pdolTag.tag, ByteArray(pdolTag.length))
                }

                // When the prefilled length already matches the requested length, none of the
                // branches above runs, and the prefilled content is used unchanged.
                pdolEntry.value = tlv.content
            }
        }
        transaction.proceed()
    }
}
