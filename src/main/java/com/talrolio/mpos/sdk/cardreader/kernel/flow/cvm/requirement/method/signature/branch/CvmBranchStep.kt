/*
 * Picks the final CVM branch from the child data. When CDCVM is both supported and performed, it
 * runs CdCvmStep on new DefaultCvmProvider data. Otherwise it runs CvmFallbackStep on a
 * CommandRequest built from the current data.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature.branch

import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.capabilities.DefaultCvmProvider
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature.branch.fallback.CvmFallbackStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement.method.signature.branch.fallback.cdcvm.CdCvmStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.signaturenocvm.SignatureAndNoCvmData
import com.talrolio.mpos.sdk.transaction.flow.CommandRequest
import com.talrolio.mpos.sdk.transaction.flow.FlowBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class CvmBranchStep : TransactionStep {
    override fun process(transaction: Transaction<*>) {
        val data = transaction.currentData() as SignatureAndNoCvmData
        // Both flags are needed. For example, supported but not performed gives false and takes
        // the fallback branch.
        val cdCvmDone = data.isCdCvmSupported && data.isCdCvmPerformed
        val provider = if (cdCvmDone) DefaultCvmProvider()
        else CommandRequest(transaction.currentData())
        // The same flag chooses both the provider and the step, so the two always change together.
        val flow = FlowBuilder()
            .addStep(if (cdCvmDone) CdCvmStep() else CvmFallbackStep())
        transaction.runChildFlow(provider, flow)
    }
}
