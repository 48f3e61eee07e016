/*
 * Decides whether cardholder verification runs at all. With no outcome parameter set, the
 * transaction is finished. Otherwise a child flow first checks whether CVM is required and then
 * picks the verification method, using CvmState data from the provider.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm

import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.capabilities.CvmState
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.capabilities.DefaultCvmProvider
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.CvmRequirementStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.OnlinePinStep
import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

/**
 * The provider supplies the CvmState that the child flow's steps cast and read. The public
 * constructor always uses DefaultCvmProvider.
 */
class CvmSelectionStep private constructor(private val dataProvider: DataProvider<CvmState>) :
    TransactionStep {
    constructor() : this(DefaultCvmProvider())

    override fun process(transaction: Transaction<*>) {
        val outcome = transaction.processingData().outcomeParameterSet
        if (outcome == null) {
            transaction.finishTransaction()
        } else {
            val flow = FlowBuilder().addStep(CvmRequirementStep())
                .addStep(OnlinePinStep())

            transaction.runChildFlow(dataProvider, flow)
        }
    }
}
