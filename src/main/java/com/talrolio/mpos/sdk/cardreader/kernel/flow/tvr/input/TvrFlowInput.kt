package com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.toJSONString
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import com.talrolio.mpos.sdk.transaction.processing.info.ProcessingInfo

data class TvrFlowInput(
    private val processingData: ProcessingData,
    private val tlvList: List<Tlv>
) {
    /**
     * Resolved once when the input is built, so every read of config returns the same
     * ProcessingInfo object.
     */
    val config: ProcessingInfo = processingData.processingInfo()

    // Returns the matching TLV, or an empty TLV with the given tag when none is present
    fun findTlv(tag: String): Tlv {
        // With duplicate tags the first occurrence wins.
        return tlvList.find { it.tag == tag } ?: Tlv(tag)
    }

    override fun toString(): String = toJSONString()
}
