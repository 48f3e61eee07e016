package com.talrolio.mpos.sdk.data.external

/**
 * An application the card offers, as handed to the kernel to become a candidate.
 */
class ApplicationCandidateData(
    val adfName: String,
    val applicationIdentifier: String,
    val kernelId: String,
    val applicationPriorityIndicator: ByteArray?,
    val deferredAuthorizationSupported: Boolean,
    val dataStorageSupported: Boolean,
    val extendedLoggingSupported: Boolean,
    val tearingRecoverySupported: Boolean,
    val dataContainerReadList: List<ByteArray>
)
