/*
 * Validates the PDOL request by running a nested flow over the transaction. The provider wraps the
 * processing data in a ProcessingDataHolder, and the checks read it back through flowData.
 * MandatoryTagsCheck is added before UnpredictableNumberCheck. This step itself never calls
 * proceed or terminate; each check calls one of them.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.validation

import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingDataHolder
import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingDataProvider
import com.talrolio.mpos.sdk.cardreader.kernel.flow.validation.checks.MandatoryTagsCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.validation.checks.UnpredictableNumberCheck
import com.talrolio.mpos.sdk.flow.Flow
import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction2
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class ValidationFlow private constructor(
        private val dataProvider: DataProvider<ProcessingDataHolder>
) : TransactionStep {

    constructor() : this(ProcessingDataProvider())

    override fun perform(flow: Flow, input: Transaction2) = super.perform(flow, input)

    override fun perform(transaction: Transaction2) {
        transaction.runFlow(dataProvider,
                FlowBuilder()
                        .addStep(MandatoryTagsCheck())
                        .addStep(UnpredictableNumberCheck())
        )
    }
}
