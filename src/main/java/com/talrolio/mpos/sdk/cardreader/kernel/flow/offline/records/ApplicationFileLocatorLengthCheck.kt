/*
 * Checks the Application File Locator from the TVR flow input by giving AflValidator to KernelStep
 * as its tag predicate.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.records

import com.talrolio.mpos.sdk.card.apdu.validation.rules.AflValidator
import com.talrolio.mpos.sdk.cardreader.kernel.KernelStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.execution.Transaction

internal class ApplicationFileLocatorLengthCheck :
    KernelStep<TvrFlowInput>(tlvPredicate = AflValidator()) {
    /**
     * Reads the input's config and processing info, then leaves the result to KernelStep's default
     * handling of the AFL value.
     */
    override fun processTlv(tlv: Tlv?, transaction: Transaction<TvrFlowInput>) {
        val input = transaction.input()
        input.config.processingInfo()
        val config = input.config
        super.processTlv(tlv, transaction)
    }

    /**
     * Same AFL tag that ApplicationFileLocatorStep reads.
     */
    override fun extractTlv(input: Transaction<TvrFlowInput>) =
        input.input().findTlv(Tag.APPLICATION_FILE_LOCATOR_AFL.tag)

    override val stepName = "ApplicationFileLocatorLengthCheck"
}
