/*
 * Declares keyed storage of EMV data, flags and bytes, read back as strings and cleared.
 */
package com.talrolio.mpos.sdk.core.debug

import com.talrolio.mpos.sdk.core.emv.EmvData

interface DebugDataStorage {
    fun put(key: String, obj: EmvData)
    fun put(key: String, value: Boolean)
    fun put(key: String, bytes: ByteArray?)
    fun get(key: String): String
    fun clear()
}
