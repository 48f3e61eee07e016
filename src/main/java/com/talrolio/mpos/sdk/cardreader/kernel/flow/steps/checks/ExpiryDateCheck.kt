package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowState
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.transaction.step.Transaction2
import com.talrolio.mpos.sdk.transaction.step.TransactionStep

/**
 *   Stops processing when the date is missing; otherwise sets the sixth bit
 *   of the TSI when the date lies after the transaction date.
 */
class ExpiryDateCheck : TransactionStep<FlowState> {

  override fun process(transaction: Transaction2<FlowState>) {

    val processingData = transaction.processingData
    val transactionData = transaction.transactionData
    val cardExpiration = processingData.expiryDate

    // A missing expiry date stops the flow before the TSI is touched, so the sixth bit keeps its
    // earlier value.
    if (cardExpiration == null) {
      transaction.stop()
      return
    }

    val isExpired = cardExpiration?.date?.after(transactionData.transactionDate) ?: false

    // This passes false as well as true, so the bit is written on every pass.
    transaction.processingData.indicators.tsi.setBitValue(ByteInfo.BitIndex.SIXTH, isExpired)

    return transaction.proceed()
  }
}
