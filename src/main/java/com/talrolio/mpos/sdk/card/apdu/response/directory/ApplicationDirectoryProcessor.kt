/*
 * Turns a directory response body into an FciIssuerDataPpse that holds one DirectoryEntry per
 * application template. process starts a single pass at position 0. collectDirectoryEntries then
 * repeatedly takes the data of the first application template tag and picks out its ADF name,
 * label, priority indicator, kernel ID and extended selection TLVs. It appends an entry and cuts
 * the consumed bytes off the front before the next pass. Entries keep the order in which templates
 * are found, and their positions count up from the starting index.
 */
package com.talrolio.mpos.sdk.card.apdu.response.directory

import com.talrolio.mpos.sdk.card.apdu.processor.BaseResponseProcessor
import com.talrolio.mpos.sdk.card.apdu.emv.CardApplication
import com.talrolio.mpos.sdk.card.apdu.emv.DirectoryEntry
import com.talrolio.mpos.sdk.card.apdu.emv.FciIssuerDataPpse
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.hexToByteArray
import com.talrolio.mpos.sdk.core.extensions.tlv.dataRegion
import com.talrolio.mpos.sdk.core.extensions.tlv.getFilteredTlvs

internal class ApplicationDirectoryProcessor : BaseResponseProcessor() {

    override fun process(content: ByteArray): Any {
        val directoryEntries = mutableListOf<DirectoryEntry>()
        collectDirectoryEntries(content, directoryEntries, 0)
        return FciIssuerDataPpse(directory_entry = directoryEntries)
    }

    // Reads one application template per pass and continues with the bytes after it
    private fun collectDirectoryEntries(content: ByteArray, target: MutableList<DirectoryEntry>, index: Int) {
        var remainingContent = content
        var nextRecordIndex = index
        do {
            val directoryData = remainingContent.dataRegion(Tag.APPLICATION_TEMPLATE.tag) ?: return

            val directoryTlvs = directoryData.getFilteredTlvs(
                Tag.APPLICATION_DEDICATED_FILE_ADF_NAME.tag,
                Tag.APPLICATION_LABEL.tag,
                Tag.APPLICATION_PRIORITY_INDICATOR.tag,
                Tag.KERNEL_ID.tag,
                Tag.EXTENDED_SELECTION.tag
            )

            val adfNameTlv = directoryTlvs.findTlv(Tag.APPLICATION_DEDICATED_FILE_ADF_NAME.tag)
            val applicationLabelTlv = directoryTlvs.findTlv(Tag.APPLICATION_LABEL.tag)
            val priorityIndicatorTlv = directoryTlvs.findTlv(Tag.APPLICATION_PRIORITY_INDICATOR.tag)
            // A template without a priority indicator gets the shared default TLV built from "0F",
            // so every CardApplication created here carries a priority value.
            val actualApplicationPriorityTlv =
                if (priorityIndicatorTlv.content == null) defaultPriorityTlv else priorityIndicatorTlv

            val applicationData = CardApplication(
                application_label = applicationLabelTlv,
                application_priority_indicator = actualApplicationPriorityTlv
            )

            val kernelIdTlv = directoryTlvs.findTlv(Tag.KERNEL_ID.tag)
            val extendedSelectionTlv = directoryTlvs.findTlv(Tag.EXTENDED_SELECTION.tag)

            val appDirectoryEntry = DirectoryEntry(
                card_data = adfNameTlv,
                application_data = applicationData,
                kernel_id = kernelIdTlv,
                extended_selection = extendedSelectionTlv,
                position = nextRecordIndex
            )

            target.add(appDirectoryEntry)

            // The next template is assumed to begin templateOffset bytes past the length of the
            // data region just read.
            val nextRecordStart = directoryData.size + templateOffset
            // Scanning stops when the data region was empty, when the remaining size is an exact
            // multiple of the data size, or when the next start lies past the end. Example: 20
            // bytes remaining and 9 bytes of data give 20 % 9 = 2 and a start of 9 + 1 = 10, so
            // the next pass reads bytes 10 to 19.
            val hasMoreRecords = directoryData.isNotEmpty() &&
                remainingContent.size % directoryData.size > 0 &&
                nextRecordStart <= remainingContent.size
            if (hasMoreRecords) {
                remainingContent = remainingContent.copyOfRange(nextRecordStart, remainingContent.size)
                nextRecordIndex++
            } else {
                break
            }
        } while (true)
    }

    private companion object {
        const val templateOffset: Int = 1
        private val defaultPriorityHex = "0F"
        /**
         * Created once and shared by every entry that has no priority indicator of its own.
         */
        private val defaultPriorityTlv = Tlv(Tag.APPLICATION_PRIORITY_INDICATOR.tag, defaultPriorityHex.hexToByteArray())
    }
}
