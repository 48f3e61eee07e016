/*
 * Sets the eighth TSI bit to whether the expected and actual values in the flow state differ, and
 * always proceeds.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowState
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.transaction.step.Transaction2
import com.talrolio.mpos.sdk.transaction.step.TransactionStep

class FieldMismatchCheck : TransactionStep<FlowState> {

  override fun process(transaction: Transaction2<FlowState>) {

    // If either value is empty, nothing is written, so a bit set earlier keeps its value.
    if (transaction.flowState.expectedValue.isNotEmpty() &&
      transaction.flowState.actualValue.isNotEmpty()
    ) {
      transaction.processingData.indicators.tsi.setBitValue(
        ByteInfo.BitIndex.EIGHTH,
        (transaction.flowState.expectedValue != transaction.flowState.actualValue)
      )
    }

    return transaction.proceed()
  }
}
