/*
 * Works on one transaction and branches on the flow state's tags, response and transaction type.
 * Only purchase and purchase with cashback have handlers, and a matching handler runs in its own
 * nested flow over a purchase context. When tags or the response are missing, the step sets
 * isAborted on the processing data instead.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.purchase.PurchaseContext
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.purchase.PurchaseStateStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.purchase.PurchaseStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.purchase.PurchaseWithCashbackStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowState
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.transaction.TransactionType
import com.talrolio.mpos.sdk.transaction.step.FlowBuilder
import com.talrolio.mpos.sdk.transaction.step.Transaction2
import com.talrolio.mpos.sdk.transaction.step.TransactionStep

/**
 * Runs the handler for the transaction type once tags and a response are present;
 * marks the flow as aborted otherwise.
 */
class TransactionTypeRouter : TransactionStep<FlowState> {

  private val handlers = mapOf<TransactionType, TransactionStep<PurchaseContext>>(
    TransactionType.PURCHASE to PurchaseStep(),
    TransactionType.PURCHASE_WITH_CASHBACK to PurchaseWithCashbackStep()
  )


  override fun process(transaction: Transaction2<FlowState>) {


    // This bit is set unconditionally before any branch, so it is set even when processing is
    // aborted.
    transaction.processingData.secondaryIndicators.tvr.setBitValue(ByteInfo.BitIndex.FOURTH, true)

    val tagsPresent = transaction.flowState.tags.isNotEmpty()
    val responsePresent = transaction.flowState.response != null

    when (tagsPresent && responsePresent) {
      true -> {
        // Any type outside the map gives null here, and the handler?.let below then starts no
        // nested flow.
        val handler = handlers[transaction.flowState.transactionType]

        // Tags that are present but not ready only mark the TSI, and the handler is skipped.
        if (!transaction.flowState.tags.ready) {
          transaction.processingData.indicators.markTsi(true)
        } else {
          handler?.let {
            // The nested flow's state is built by PurchaseStateStep from the current flow state.
            transaction.startFlow(
              PurchaseStateStep(transaction.flowState), FlowBuilder<PurchaseContext>().add(it)
            )
          }
        }
      }
      else -> transaction.processingData.isAborted = true
    }

    // Every branch reaches proceed, and this step never calls stop, so aborting here only sets
    // isAborted.
    transaction.proceed()
  }
}
