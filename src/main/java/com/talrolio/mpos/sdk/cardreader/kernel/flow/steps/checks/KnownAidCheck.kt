package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowState
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.transaction.step.Transaction2
import com.talrolio.mpos.sdk.transaction.step.TransactionStep

/**
 *  KNOWN AID CHECK
 *
 *  Sets the fifth bit of the TVR when the AID is one of the known AIDs.
 *
 */
class KnownAidCheck : TransactionStep<FlowState> {

  override fun process(transaction: Transaction2<FlowState>) {

    val processingData = transaction.processingData

    val acquiredAid = processingData.applicationId.bytes

    // Byte arrays are compared by content here, since == would only compare references.
    val matchingKnownAid = processingData.knownAids.find {
      it.contentEquals(acquiredAid)
    }

    val isAidKnown = matchingKnownAid != null

    // This step never clears the bit, so a value set earlier survives an unknown AID.
    if (isAidKnown) {
      transaction.processingData.indicators.tvr.setBitValue(ByteInfo.BitIndex.FIFTH, true)
    }

    return transaction.proceed()
  }
}
