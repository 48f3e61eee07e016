/*
 * Describes one application that entry point may select. It is built either from a terminal
 * combination configuration or from application candidate data. A numeric priority is derived
 * once, at construction, from the priority indicator, and CandidateList sorts by it. Equality and
 * hashing use only the identifiers, the priority indicator and the extended selection fields, so
 * two candidates that differ only in support flags or data container list compare equal.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.model

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.toHexString
import com.talrolio.mpos.sdk.core.extensions.toJSONString
import com.talrolio.mpos.sdk.core.extensions.toUnsignedInt
import com.talrolio.mpos.sdk.data.external.ApplicationCandidateData

//todo split constructor

class Candidate(
    val adfName: String,
    //todo should probably have more descriptive name since it's used for both aid and adf
    val aid: String,
    val kernelId: String,
    private val applicationPriorityIndicator: Tlv,
    private val extendedSelection: Boolean?,
    val extendedSelectionData: Tlv,
    val deferredAuthorizationSupported: Boolean,
    val dataStorageSupported: Boolean,
    val extendedLoggingSupported: Boolean,
    val tearingRecoverySupported: Boolean,
    val dataContainerReadList: List<ByteArray>
) {
    /**
     * Builds a candidate from configuration alone. adfName and aid both take the configured
     * application identifier, and the priority indicator is an empty Tlv, so priority becomes 15.
     * A null tlv is replaced by an empty extended selection Tlv.
     */
    constructor(
        tlv: Tlv?,
        combinationConfiguration: CombinationConfiguration
    ) : this(
        combinationConfiguration.applicationIdentifier,
        combinationConfiguration.applicationIdentifier,
        combinationConfiguration.kernelId,
        Tlv(Tag.APPLICATION_PRIORITY_INDICATOR.tag),
        combinationConfiguration.extendedSelectionSupportFlag,
        tlv ?: Tlv(Tag.EXTENDED_SELECTION.tag),
        combinationConfiguration.deferredAuthorizationSupported,
        combinationConfiguration.dataStorageSupported,
        combinationConfiguration.extendedLoggingSupported,
        combinationConfiguration.tearingRecoverySupported,
        combinationConfiguration.dataContainerReadList.orEmpty()
    )

    /**
     * Extended selection is fixed to false here, so getADFNameWithExtendedSelection returns
     * adfName unchanged for these candidates.
     */
    constructor(candidateData: ApplicationCandidateData) : this(
        candidateData.adfName,
        candidateData.applicationIdentifier,
        candidateData.kernelId,
        Tlv(
            Tag.APPLICATION_PRIORITY_INDICATOR.tag,
            candidateData.applicationPriorityIndicator
        ),
        false,
        Tlv(Tag.EXTENDED_SELECTION.tag),
        candidateData.deferredAuthorizationSupported,
        candidateData.dataStorageSupported,
        candidateData.extendedLoggingSupported,
        candidateData.tearingRecoverySupported,
        candidateData.dataContainerReadList
    )

    private var zeroOrNoPriority: Int = 0x00
    private val defaultPriority = 15 // lowest priority
    /**
     * Reads the first content byte as an unsigned value and keeps it only if it is above zero.
     * Null content, an empty indicator and 0x00 all give 15. For example, content 0x03 gives 3 and
     * content 0x00 gives 15.
     */
    val priority: Int = applicationPriorityIndicator.content?.firstOrNull()
        ?.toUnsignedInt() // first byte holds priority
        ?.takeIf { number -> number > zeroOrNoPriority }
        ?: defaultPriority

    /**
     * Only the six identity fields are compared. The support flags and dataContainerReadList are
     * ignored, and priority needs no check because it follows from applicationPriorityIndicator.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Candidate

        if (adfName != other.adfName) return false
        if (aid != other.aid) return false
        if (kernelId != other.kernelId) return false
        if (applicationPriorityIndicator != other.applicationPriorityIndicator) return false
        if (extendedSelection != other.extendedSelection) return false
        if (extendedSelectionData != other.extendedSelectionData) return false

        return true
    }

    /**
     * Returns adfName alone unless extendedSelection is exactly true and extendedSelectionData has
     * content. In that case the hex form of that content is appended. A null flag counts as false.
     */
    fun getADFNameWithExtendedSelection(): String {
        val extendedString = StringBuilder(adfName)
        if (extendedSelection == true && extendedSelectionData.content != null) {
            extendedString.append(extendedSelectionData.content?.toHexString())
        }

        return extendedString.toString()
    }

    /**
     * Uses the same fields as equals with the 31 multiplier and treats a null extendedSelection as
     * 0, so equal candidates hash alike.
     */
    override fun hashCode(): Int {
        var result = adfName.hashCode()
        result = 31 * result + aid.hashCode()
        result = 31 * result + kernelId.hashCode()
        result = 31 * result + applicationPriorityIndicator.hashCode()
        result = 31 * result + (extendedSelection?.hashCode() ?: 0)
        result = 31 * result + extendedSelectionData.hashCode()
        return result
    }

    override fun toString(): String = toJSONString()
}
