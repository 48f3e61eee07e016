package com.talrolio.mpos.sdk.cardreader.config

/**
 * The terminal's settings for one kernel and AID combination.
 */
class CombinationConfiguration(
    val applicationIdentifier: String,
    val kernelId: String,
    val extendedSelectionSupportFlag: Boolean?,
    val deferredAuthorizationSupported: Boolean,
    val dataStorageSupported: Boolean,
    val extendedLoggingSupported: Boolean,
    val tearingRecoverySupported: Boolean,
    val dataContainerReadList: List<ByteArray>?
)
