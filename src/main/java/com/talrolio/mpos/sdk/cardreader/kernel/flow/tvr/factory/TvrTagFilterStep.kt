/*
 * Narrows the TLVs of the last card response to a fixed set of tags and wraps them with the
 * processing data in a TvrFlowInput. That input is what the TVR validation steps search when they
 * look up a tag.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.factory

import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.Transaction2

class TvrTagFilterStep : DataProvider {

    // Tags kept from the card response for the TVR check
    private val requiredTags: List<String> = listOf(
        Tag.CRYPTOGRAM_INFORMATION_DATA.tag,
        Tag.APPLICATION_CRYPTOGRAM.tag,
        Tag.APPLICATION_FILE_LOCATOR_AFL.tag,
        Tag.SIGNED_DYNAMIC_APPLICATION_DATA.tag,
        Tag.OFFLINE_BALANCE_FOR_D_PAS.tag,
        Tag.TRACK_2_EQUIVALENT_DATA.tag,
        Tag.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER.tag,
        Tag.APPLICATION_EFFECTIVE_DATE.tag,
        Tag.APPLICATION_VERSION_NUMBER_CARD.tag,
        Tag.PAYMENT_ACCOUNT_REFERENCE.tag
    )

    override fun createInput(transaction: Transaction2<*>): Any {
        // If there is no APDU response, or requireContent yields null, the chain falls back to an
        // empty list, so the step still produces an input, just with no TLVs.
        val responseTlvs: List<Tlv> = transaction.processingData()
            .apduResponse
            ?.requireContent()
            ?.tlvs ?: emptyList()

        // Any response tag outside requiredTags is dropped here, so a lookup for it later finds
        // nothing and gets an empty Tlv.
        val filteredTlvs = responseTlvs.filterTlvs(requiredTags)

        return TvrFlowInput(transaction.processingData(),
            filteredTlvs)
    }

    /**
     * Keeps the response order and any duplicate tags. For example, two entries with the same
     * required tag both survive, and findTlv later returns the first one.
     */
    private fun List<Tlv>.filterTlvs(tags: List<String>): List<Tlv> = this.filter {
        tags.contains(it.tag)
    }
}
