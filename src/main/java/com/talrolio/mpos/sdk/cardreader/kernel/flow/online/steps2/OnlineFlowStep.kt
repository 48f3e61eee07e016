/*
 * Runs the online stage of a card transaction as an ordered chain of steps over the kernel
 * context: a readiness check, preparation, a required-data check, assembly of the online response
 * bytes, response processing, verification and three validity checks. Each failing check goes to
 * one shared handler that marks the outcome declined and declines the transaction. The response
 * bytes pass from the assembly step to the verification step through a local KernelData object. On
 * completion the ICC public key is copied into the kernel record before the transaction completes.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.online.steps2

import com.talrolio.mpos.sdk.cardreader.kernel.flow.online.branch.BranchStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.data.source.KernelData
import com.talrolio.mpos.sdk.cardreader.kernel.flow.data.source.KernelRecord
import com.talrolio.mpos.sdk.flow.Flow
import com.talrolio.mpos.sdk.flow.FlowStep
import com.talrolio.mpos.sdk.flow.StepFlow
import com.talrolio.mpos.sdk.transaction.core.Transaction
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

internal class OnlineFlowStep : TransactionStep {
    override fun startOnlineFlow(transaction: Transaction) {
        // The cast throws ClassCastException if the transaction's kernel record is not a
        // KernelRecord.
        val kernelContext = (transaction.kernelRecord() as KernelRecord).kernelContext.value
        // Ignores its context argument; the outcome is marked declined before decline() is called
        // on the transaction.
        val declineOnFailure: (KernelContext) -> Unit = {
            transaction.processingData().outcome().markDeclined()
            transaction.decline()
        }
        // Written by the response-assembly step and read by the verify step, so that step must
        // stay ahead of verification.
        val kernelData = KernelData()
        val processingData = transaction.processingData()

        StepFlow<KernelContext>()
                .addStep(BranchStep({ it.isReady() },
                        onSuccess = { },
                        onFailure = declineOnFailure))
                .addStep(object : FlowStep<KernelContext> {
                    override fun runStep(flow: Flow<KernelContext>, input: KernelContext) {
                        input.prepare()
                        flow.proceed(input)
                    }
                })
                .addStep(BranchStep({ it.hasRequiredData() },
                        onSuccess = { },
                        onFailure = declineOnFailure))
                .addStep(object : FlowStep<KernelContext> {
                    override fun runStep(flow: Flow<KernelContext>, input: KernelContext) {
                        val response = OnlineResponse(processingData)
                        // Decline when a payload and a TLV are present but the extension is missing
                        if (response.payload().isNotEmpty() && response.tlv != null && response.extension() == null) {
                            declineOnFailure(input)
                            // Returns without calling flow.proceed, so this step does not hand the
                            // context on.
                            return
                        }
                        // Extension bytes are appended after the payload; with a 3-byte payload
                        // and no extension, data is just those 3 bytes.
                        kernelData.data = response.payload() + (response.extension() ?: ByteArray(0))
                        flow.proceed(input)
                    }
                })
                .addStep(object : FlowStep<KernelContext> {
                    override fun runStep(flow: Flow<KernelContext>, input: KernelContext) {
                        input.processResponse()
                        flow.proceed(input)
                    }
                })
                .addStep(BranchStep({ it.verify(kernelData.data) },
                        onSuccess = { it.verificationResult() },
                        onFailure = {
                            it.verificationResult()
                            declineOnFailure(it)
                        }))
                .addStep(BranchStep({ it.isSignatureValid() },
                        onSuccess = { },
                        onFailure = declineOnFailure))
                .addStep(BranchStep({ it.isDataValid() },
                        onSuccess = { },
                        onFailure = declineOnFailure))
                .addStep(BranchStep({ it.isIccKeyValid() },
                        onSuccess = { },
                        onFailure = declineOnFailure))
                .onComplete {
                    (transaction.kernelRecord() as KernelRecord).iccPublicKey = it.iccPublicKey()
                    // Runs after the key is stored, so the record already holds it when completion
                    // happens.
                    transaction.complete()
                }
                .asFlow()
                .start(kernelContext)
    }
}
