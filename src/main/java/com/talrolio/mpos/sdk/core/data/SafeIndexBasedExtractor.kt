/*
 * Copies byte ranges without throwing, returning a replacement array when the copy fails.
 */
package com.talrolio.mpos.sdk.core.data

internal class SafeIndexBasedExtractor {
    @Suppress("TooGenericExceptionCaught")
    private fun ByteArray.copyRangeOrDefault(
        from: Int,
        until: Int,
        fallbackSize: Int
    ): ByteArray {
        return runCatching {
            this.copyOfRange(from, until)
        }
            .getOrElse { ByteArray(fallbackSize) }
    }

    fun extractDataSafely(source: ByteArray, from: Int, until: Int): ByteArray {
        // Example: from 4 until 10 on a 6-byte source fails and yields 6 zero bytes, while a
        // reversed range yields an empty array.
        val fallBackSize = (until - from).coerceAtLeast(0)
        return source.copyRangeOrDefault(from, until, fallBackSize)
    }

    fun extractDataSafelyWithEmptyFallback(source: ByteArray, from: Int, until: Int): ByteArray {
        // Any failure yields an empty array.
        return source.copyRangeOrDefault(from, until, 0)
    }
}
