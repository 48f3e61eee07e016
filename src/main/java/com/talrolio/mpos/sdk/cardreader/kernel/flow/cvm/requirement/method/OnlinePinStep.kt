/*
 * Chooses the verification method from the current CvmState. When bit 8 of the first qualifier
 * byte is set and online PIN is supported, it records online PIN and proceeds. In every other case
 * it runs a child flow of one signature check followed by CvmBranchStep.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method

import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.capabilities.CvmState
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature.SignatureCvmStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature.SignatureRequiredStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature.branch.CvmBranchStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.signaturenocvm.DefaultChildProvider
import com.talrolio.mpos.sdk.cardreader.kernel.flow.signaturenocvm.SignatureAndNoCvmData
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep
import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters

/**
 * Both child flows read SignatureAndNoCvmData from this provider. The public constructor always
 * uses DefaultChildProvider.
 */
class OnlinePinStep private constructor(private val childDataProvider: DataProvider<SignatureAndNoCvmData>) :
    TransactionStep {
    constructor() : this(DefaultChildProvider())

    override fun process(transaction: Transaction<*>) {
        val state = transaction.currentData() as CvmState
        if (state.qualifiers.isFirstByteBit8()) {
            if (state.configuration.isOnlinePinSupported()) {
                // Sets the THIRD bit of the CVM results' third byte alongside the outcome, so both
                // record online PIN.
                state.cvmResults.thirdByte.setBitValue(
                    ByteInfo.BitIndex.THIRD,
                    true
                )
                // Replaces any earlier outcome parameters. Only cvm is given, so the other fields
                // take the constructor's defaults.
                transaction.processingData().outcomeParameters =
                    OutcomeParameters(cvm = CardholderVerificationMethod.ONLINE_PIN)
                transaction.proceed()
            } else {
                // Bit 8 is set but online PIN is unsupported, so the flow checks whether fallback
                // to signature is allowed.
                val flow = FlowBuilder()
                    .addStep(SignatureCvmStep())
                    .addStep(CvmBranchStep())
                transaction.runChildFlow(
                    childDataProvider,
                    flow
                )
            }
        } else {
            // Bit 8 is clear, so the signature check asks whether a signature is required rather
            // than whether fallback to one is allowed.
            val flow = FlowBuilder()
                .addStep(SignatureRequiredStep())
                .addStep(CvmBranchStep())
            transaction.runChildFlow(childDataProvider, flow)
        }
    }
}
