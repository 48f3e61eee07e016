/*
 * Handles the response to a directory SELECT command. process extracts the data of the FCI
 * template tag, passes it to the injected FciTemplateProcessor and wraps the parsed template in a
 * DirectorySelectResult. createError turns failing response bytes into a SelectApduError.
 */
package com.talrolio.mpos.sdk.card.apdu.response.directory

import com.talrolio.mpos.sdk.card.apdu.processor.ApduResponseHandler
import com.talrolio.mpos.sdk.card.apdu.processor.FciTemplateProcessor
import com.talrolio.mpos.sdk.card.apdu.emv.ProprietaryTemplateDataPpse
import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError
import com.talrolio.mpos.sdk.card.apdu.result.directory.DirectorySelectResult
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.tlv.dataRegion

internal class DirectorySelectResponseHandler(
    private val fciTemplateProcessor: FciTemplateProcessor<ProprietaryTemplateDataPpse>
) : ApduResponseHandler {
    override fun process(content: ByteArray): Any {
        val fciData = content.dataRegion(Tag.FILE_CONTROL_INFORMATION_FCI_TEMPLATE.tag)
        // When the FCI template tag is absent, a result is still returned, with a null template
        // instead of an error.
        val fciTemplate = fciData?.let {
            fciTemplateProcessor.parseFci(it)
        }

        return DirectorySelectResult(emv_fci_template = fciTemplate)
    }

    override fun createError(data: ByteArray): ApduError {
        return SelectApduError(data)
    }
}
