/*
 * Builds a nested flow whose initial state comes from the data provider, then hands it to the
 * transaction to run. The chain puts the transaction type router first, then the date, AID, tag,
 * mismatch and expiry checks. Each check reads or writes the shared processing data and
 * indicators. RequiredTagsCheck and ExpiryDateCheck can call stop instead of proceed, so their
 * position in the chain decides which checks have already run when they do.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps

import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.EffectiveDateCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.ExpiryDateCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.FieldMismatchCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.KnownAidCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.RequiredTagsCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.checks.TransactionTypeRouter
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowState
import com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state.FlowStateProvider
import com.talrolio.mpos.sdk.transaction.step.DataProvider
import com.talrolio.mpos.sdk.transaction.step.FlowBuilder
import com.talrolio.mpos.sdk.transaction.step.Transaction2
import com.talrolio.mpos.sdk.transaction.step.TransactionStep

/**
 * Runs the validation checks one after another in a nested flow.
 */
class ValidationStep private constructor(private val dataProvider: DataProvider<FlowState>) :
  TransactionStep<FlowState> {

  /**
   * The public constructor always creates a new FlowStateProvider, so only code inside this class
   * can supply a different provider.
   */
  constructor() : this(FlowStateProvider())

  override fun process(transaction: Transaction2<FlowState>) {

    // The order of the add calls is the order in which the steps run, so moving a check changes
    // what has been set before the stopping checks.
    transaction.startFlow(
      initialState = dataProvider,
      steps = FlowBuilder<FlowState>().add(TransactionTypeRouter())
        .add(EffectiveDateCheck()).add(KnownAidCheck()).add(RequiredTagsCheck())
        .add(FieldMismatchCheck()).add(ExpiryDateCheck())
    )
  }
}
