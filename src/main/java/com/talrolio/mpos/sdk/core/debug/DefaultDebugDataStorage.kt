/*
 * Records debug values as text under string keys, hex-encoding EMV data and bytes, and a later put
 * overwrites an earlier one.
 */
package com.talrolio.mpos.sdk.core.debug

import com.talrolio.mpos.sdk.core.emv.EmvData
import com.talrolio.mpos.sdk.core.extensions.toHexString

/**
 * Default debug data storage; collects all data in memory as strings.
 */
class DefaultDebugDataStorage(
    private val storage: MutableMap<String, String> = mutableMapOf()
) : DebugDataStorage {
    override fun put(key: String, obj: EmvData) {
        storage[key] = obj.toHexString()
    }

    override fun put(key: String, value: Boolean) {
        storage[key] = value.toString()
    }

    override fun put(key: String, bytes: ByteArray?) {
        // Null bytes are stored as an empty string.
        storage[key] = bytes?.toHexString().orEmpty()
    }

    /**
     * A missing key also returns an empty string, so it reads the same as a stored null.
     */
    override fun get(key: String): String {
        return storage[key].orEmpty()
    }

    override fun clear() {
        storage.clear()
    }
}
