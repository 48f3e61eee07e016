/*
 * Wraps a transaction's ProcessingData for the validation steps, reading the PDOL entries, raw
 * data, status and qualifier-derived values once, when the holder is constructed. Equality and
 * hashing depend only on the wrapped ProcessingData, so two holders over equal data are equal
 * whatever their derived fields hold. toString renders the holder through the toJSONString
 * extension.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.processing

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.toJSONString
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData

class ProcessingDataHolder(private val processingData: ProcessingData) {

    val entries = processingData.pdolEntries()
    private val qualifiers: TerminalTransactionQualifiers = processingData.terminalTransactionQualifiers()
    val rawData = processingData.rawData()
    val status = processingData.status()
    private val msModeSupported = qualifiers.isMsModeSupported
    private val contactlessVersionPresent: Boolean = processingData[Tag.CONTACTLESS_PAYMENT_APPLICATION_VERSION_NUMBER.tag]?.content != null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProcessingDataHolder) return false

        if (processingData != other.processingData) return false

        return true
    }

    override fun hashCode(): Int {
        return processingData.hashCode()
    }

    override fun toString(): String {
        return toJSONString()
    }
}
