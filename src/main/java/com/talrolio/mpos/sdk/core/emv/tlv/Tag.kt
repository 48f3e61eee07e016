/*
 * Names EMV tags, each paired with its tag as a hex string.
 */
package com.talrolio.mpos.sdk.core.emv.tlv

enum class Tag(val tag: String) {
    APPLICATION_PRIORITY_INDICATOR("87"),
    EXTENDED_SELECTION("9F29")
}
