package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowState
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.transaction.step.Transaction2
import com.talrolio.mpos.sdk.transaction.step.TransactionStep

/**
 *   Sets the seventh bit of the TSI when the date lies before the
 *   transaction date, or when no date data is present at all.
 */
class EffectiveDateCheck : TransactionStep<FlowState> {

  override fun process(transaction: Transaction2<FlowState>) {


    // A missing effective date gives true. An effective date whose inner date is null gives false,
    // so only a fully absent field sets the bit.
    val isNotEffective = transaction.processingData.effectiveDate?.let { effDate ->
      val transDate = transaction.transactionData.transactionDate

      effDate.date?.before(transDate) ?: false
    } ?: true


    transaction.processingData.indicators.tsi.setBitValue(ByteInfo.BitIndex.SEVENTH, isNotEffective)

    return transaction.proceed()
  }
}
