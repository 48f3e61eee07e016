/*
 * Reads the proprietary template of a directory selection response. It looks for the FCI issuer
 * discretionary data TLV and, when that TLV has content, hands those bytes to processChild. It
 * returns a ProprietaryTemplateDataPpse whose discretionary data is null otherwise.
 */
package com.talrolio.mpos.sdk.card.apdu.response.directory

import com.talrolio.mpos.sdk.card.apdu.processor.BaseResponseProcessor
import com.talrolio.mpos.sdk.card.apdu.processor.DataProcessor
import com.talrolio.mpos.sdk.card.apdu.emv.FciIssuerDataPpse
import com.talrolio.mpos.sdk.card.apdu.emv.ProprietaryTemplateDataPpse
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.tlv.getFilteredTlvs

internal class DirectoryDataProcessor(
    responseDataProcessor: DataProcessor
) : BaseResponseProcessor(responseDataProcessor) {
    override fun process(content: ByteArray): Any {
        val filteredTlv = content.getFilteredTlvs(
            Tag.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.tag
        )

        val issuerDiscretionaryData =
            filteredTlv.findTlv(Tag.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.tag).content?.let { fciContent ->
                processChild(fciContent) as FciIssuerDataPpse
            }

        return ProprietaryTemplateDataPpse(
            fci_issuer_discretionary_data = issuerDiscretionaryData
        )
    }
}
