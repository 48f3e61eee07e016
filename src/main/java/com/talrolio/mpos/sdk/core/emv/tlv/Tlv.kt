package com.talrolio.mpos.sdk.core.emv.tlv

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.extensions.toJSONString

/**
 * A tag (hex string) with its content; equal when tag and content bytes are equal.
 */
class Tlv(val tag: String, var content: ByteArray? = null) : Clearable {

    override fun clear() {
        content = null
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is Tlv && tag == other.tag && content.contentEquals(other.content))

    override fun hashCode(): Int = 31 * tag.hashCode() + content.contentHashCode()

    override fun toString(): String = toJSONString()
}
