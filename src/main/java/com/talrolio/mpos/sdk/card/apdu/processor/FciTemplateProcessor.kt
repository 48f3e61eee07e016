/*
 * Turns a response into an FciTemplate. It keeps only the DF name and FCI proprietary template
 * TLVs and uses the DF name as it is. It then passes the proprietary template's content bytes to
 * the child processor, whose result becomes the template data.
 */
package com.talrolio.mpos.sdk.card.apdu.processor

import com.talrolio.mpos.sdk.card.apdu.emv.FciTemplate
import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.tlv.getFilteredTlvs

class FciTemplateProcessor<FciTemplateData : Clearable>(responseDataProcessor: DataProcessor<FciTemplateData>)
    : BaseResponseProcessor<FciTemplate<FciTemplateData>, FciTemplateData>(responseDataProcessor) {

    override fun process(source: ByteArray): FciTemplate<FciTemplateData> {
        return parseFci(source)
    }

    fun parseFci(content: ByteArray): FciTemplate<FciTemplateData> {
        val filteredTlvs = content.getFilteredTlvs(
                Tag.DEDICATED_FILE_DF_NAME.tag,
                Tag.FILE_CONTROL_INFORMATION_FCI_PROPRIETARY_TEMPLATE.tag
        )
        
        val dedicatedFileTag = filteredTlvs.find {
            it.tag == Tag.DEDICATED_FILE_DF_NAME.tag
        } ?: Tlv(Tag.DEDICATED_FILE_DF_NAME.tag)

        val fciTag = filteredTlvs.find {
            it.tag == Tag.FILE_CONTROL_INFORMATION_FCI_PROPRIETARY_TEMPLATE.tag
        }
        
        // Template data is null when the proprietary template TLV is absent or its content is
        // null, so callers must handle a template without data.
        val fciTemplateData = fciTag?.content?.let { processChild(it) }
        
        return FciTemplate(dedicatedFileTag, fciTemplateData)
    }
}
