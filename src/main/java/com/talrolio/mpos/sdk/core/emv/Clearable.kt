/*
 * Declares clear(), which Tlv implements by setting its content to null.
 */
package com.talrolio.mpos.sdk.core.emv

interface Clearable {
    fun clear()
}
