/*
 * Settles on signature when the child data allows fallback to signature and signature is
 * supported. It writes a signature outcome with an approved-please-sign UI request and completes.
 * Otherwise it proceeds, which in the flow OnlinePinStep builds leads to CvmBranchStep.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature

import com.talrolio.mpos.sdk.cardreader.kernel.flow.signaturenocvm.SignatureAndNoCvmData
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep
import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest

class SignatureCvmStep: TransactionStep {
    override fun process(transaction: Transaction<*>) {
        val state = transaction.currentData() as SignatureAndNoCvmData
        // Both flags must be true. If either is false, this step writes no outcome and leaves
        // outcomeParameters as it found them.
        if (state.isCvmFallbackToSignatureAllowed && state.isSignatureSupported) {
            transaction.processingData().outcomeParameters =
                OutcomeParameters(
                    cvm = CardholderVerificationMethod.SIGNATURE,
                    uiRequest = UiRequest(UiRequest.MessageIdentifier.APPROVED_PLEASE_SIGN)
                )
            transaction.complete()
        }
        else transaction.proceed()
    }
}
