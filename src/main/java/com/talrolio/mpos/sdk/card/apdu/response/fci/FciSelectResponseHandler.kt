/*
 * Handles the response to an application SELECT command. It pulls the data of the FCI template
 * tag, parses it through the injected FciTemplateProcessor and wraps the result in an
 * ApduCommandSet. Failing responses become a SelectApduError.
 */
package com.talrolio.mpos.sdk.card.apdu.response.fci

import com.talrolio.mpos.sdk.card.apdu.processor.ApduResponseHandler
import com.talrolio.mpos.sdk.card.apdu.processor.FciTemplateProcessor
import com.talrolio.mpos.sdk.card.apdu.emv.ProprietaryTemplateDataSelect
import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError
import com.talrolio.mpos.sdk.card.apdu.result.application.ApduCommandSet
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.tlv.dataRegion

internal class FciSelectResponseHandler(
    private val fciTemplateProcessor: FciTemplateProcessor<ProprietaryTemplateDataSelect>
) : ApduResponseHandler {
    override fun process(content: ByteArray): Any = parseFciTemplate(content)

    override fun createError(data: ByteArray): ApduError = SelectApduError(data)

    /**
     * Returns the typed ApduCommandSet that process hands back as Any; a missing FCI template tag
     * gives a null emv_fci_template rather than an error.
     */
    fun parseFciTemplate(content: ByteArray): ApduCommandSet {
        val fciData = content.dataRegion(Tag.FILE_CONTROL_INFORMATION_FCI_TEMPLATE.tag)
        val fciTemplate = fciData?.let {
            fciTemplateProcessor.parseFci(it)
        }
        return ApduCommandSet(emv_fci_template = fciTemplate)
    }
}
