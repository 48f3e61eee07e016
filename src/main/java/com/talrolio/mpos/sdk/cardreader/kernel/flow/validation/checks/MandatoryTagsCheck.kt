/*
 * Checks, in list order, that each tag in TagSpecs.mandatoryTags is requested by the PDOL with a
 * length the spec accepts and has content in the processing data, storing that content in the PDOL
 * entry as it goes. The first failing tag terminates the transaction, and entries for earlier tags
 * keep the values already written. An empty list proceeds at once.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.validation.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingDataHolder
import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.TagSpec
import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.TagSpecs
import com.talrolio.mpos.sdk.flow.Flow
import com.talrolio.mpos.sdk.transaction.flow.Transaction2
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class MandatoryTagsCheck private constructor(
        private val mandatoryTags: List<TagSpec>
) : TransactionStep {

    constructor() : this(TagSpecs.mandatoryTags)

    override fun perform(flow: Flow, input: Transaction2) = super.perform(flow, input)

    override fun perform(transaction: Transaction2) {
        val holder = transaction.flowData<ProcessingDataHolder>()

        for (tagSpec in mandatoryTags) {
            val pdolEntry = holder.entries[tagSpec.tag]
            val tlv = transaction.processingData()[tagSpec.tag]
            val content: ByteArray? = tlv?.content
            if (pdolEntry != null && tagSpec.accepts(pdolEntry.pdolTag.length) && content != null) {

                // The content is assigned as it is, without being fitted to the PDOL length.
                pdolEntry.value = content

            } else {
                transaction.terminate()
                return
            }
        }
        transaction.proceed()
    }
}
