/*
 * Data that yields its bytes; toHexString is derived from toByteArray by default.
 */
package com.talrolio.mpos.sdk.core.emv

import com.talrolio.mpos.sdk.core.extensions.toHexString

interface EmvData {
    fun toByteArray(): ByteArray

    fun toHexString(): String = toByteArray().toHexString()
}
