/*
 * Settles on signature when the child data marks a signature as both required and supported. It
 * writes a signature outcome with an approved-please-sign UI request and completes. Otherwise it
 * proceeds to CvmBranchStep in the flow OnlinePinStep builds.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature

import com.talrolio.mpos.sdk.cardreader.kernel.flow.signaturenocvm.SignatureAndNoCvmData
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep
import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest

class SignatureRequiredStep : TransactionStep {
    override fun process(transaction: Transaction<*>) {
        val state = transaction.currentData() as SignatureAndNoCvmData
        // A signature that is required but unsupported falls through to proceed, leaving
        // outcomeParameters as this step found them.
        if (state.isSignatureRequired && state.isSignatureSupported) {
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
