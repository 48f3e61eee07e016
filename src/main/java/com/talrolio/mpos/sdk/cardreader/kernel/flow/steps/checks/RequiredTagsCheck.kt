/*
 * Allows the flow to continue only when both the application effective date and the card's
 * application version number are present; otherwise it stops the transaction.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowState
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.step.Transaction2
import com.talrolio.mpos.sdk.transaction.step.TransactionStep

class RequiredTagsCheck : TransactionStep<FlowState> {

  private fun hasTag(tag: Tag, transaction: Transaction2<FlowState>): Boolean {
    val foundTag = transaction.processingData.getTlv(tag.tag)

    // A tag that is found but has null content counts as missing, the same as a tag that is not
    // found.
    return foundTag?.content != null
  }

  override fun process(transaction: Transaction2<FlowState>) {

    val hasEffectiveDate = hasTag(Tag.APPLICATION_EFFECTIVE_DATE, transaction)
    val hasVersionNumber = hasTag(Tag.APPLICATION_VERSION_NUMBER_CARD, transaction)

    return when (hasEffectiveDate && hasVersionNumber) {
      true -> transaction.proceed()
      false -> transaction.stop()
    }
  }
}
