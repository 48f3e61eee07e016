/*
 * Base for processors that look up TLVs by tag and may pass nested bytes to an optional child
 * processor.
 */
package com.talrolio.mpos.sdk.card.apdu.processor

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

abstract class BaseResponseProcessor<out Result, out ChildResult>(
    private val childProcessor: DataProcessor<ChildResult>? = null
) : DataProcessor<Result> {
    companion object {
        protected fun findTlv(source: List<Tlv>, tag: String): Tlv {
            // A missing tag gives a new Tlv made from the tag alone rather than null.
            return source.find { it.tag == tag } ?: Tlv(tag)
        }
    }

    protected fun processChild(source: ByteArray): ChildResult? {
        // Null when no child processor was supplied.
        return childProcessor?.process(source)
    }
}
