package com.talrolio.mpos.sdk.core.emv

import com.talrolio.mpos.sdk.core.data.ByteInfo

/**
 * Always holds length entries: bytes missing from data, or all of them when data is null, are zero.
 */
open class EmvByteInfoList(data: ByteArray?, length: Int) {
    val byteInfoList: List<ByteInfo> = List(length) { ByteInfo(data?.getOrNull(it) ?: 0) }
}
