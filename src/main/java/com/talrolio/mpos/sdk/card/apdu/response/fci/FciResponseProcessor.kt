/*
 * Parses the proprietary template of an application SELECT response into a
 * ProprietaryTemplateDataSelect. process filters the content down to seven tags and groups the
 * label and priority indicator into a CardApplication. It copies the PDOL, language preference,
 * issuer code table index and preferred name as found. The FCI issuer discretionary data, when it
 * has content, goes on to processChild for nested parsing.
 */
package com.talrolio.mpos.sdk.card.apdu.response.fci

import com.talrolio.mpos.sdk.card.apdu.processor.BaseResponseProcessor
import com.talrolio.mpos.sdk.card.apdu.processor.DataProcessor
import com.talrolio.mpos.sdk.card.apdu.emv.CardApplication
import com.talrolio.mpos.sdk.card.apdu.emv.FciIssuerDataSelect
import com.talrolio.mpos.sdk.card.apdu.emv.ProprietaryTemplateDataSelect
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.tlv.getFilteredTlvs

internal class FciResponseProcessor(
    responseDataProcessor: DataProcessor
) : BaseResponseProcessor(responseDataProcessor) {
    override fun process(content: ByteArray): Any {
        val fciTlv = content.getFilteredTlvs(
            Tag.APPLICATION_LABEL.tag,
            Tag.APPLICATION_PRIORITY_INDICATOR.tag,
            Tag.PROCESSING_OPTIONS_DATA_OBJECT_LIST_PDOL.tag,
            Tag.LANGUAGE_PREFERENCE.tag,
            Tag.ISSUER_CODE_TABLE_INDEX.tag,
            Tag.APPLICATION_PREFERRED_NAME.tag,
            Tag.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.tag
        )

        // Unlike the directory entries, no default priority is substituted here; the indicator is
        // whatever findTlv returns.
        val cardApplication = CardApplication(
            application_label = fciTlv.findTlv(Tag.APPLICATION_LABEL.tag),
            application_priority_indicator = fciTlv.findTlv(Tag.APPLICATION_PRIORITY_INDICATOR.tag)
        )

        return ProprietaryTemplateDataSelect(
            application = cardApplication,
            processing_options_data_object_list_pdol = fciTlv.findTlv(Tag.PROCESSING_OPTIONS_DATA_OBJECT_LIST_PDOL.tag),
            language_preference = fciTlv.findTlv(Tag.LANGUAGE_PREFERENCE.tag),
            issuer_code_table_index = fciTlv.findTlv(Tag.ISSUER_CODE_TABLE_INDEX.tag),
            application_preferred_name = fciTlv.findTlv(Tag.APPLICATION_PREFERRED_NAME.tag),
            fci_issuer_discretionary_data = fciTlv.findTlv(Tag.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.tag).content?.let {
                // The child processor must return an FciIssuerDataSelect, or this cast throws
                // ClassCastException.
                processChild(it) as FciIssuerDataSelect
            }
        )
    }
}
