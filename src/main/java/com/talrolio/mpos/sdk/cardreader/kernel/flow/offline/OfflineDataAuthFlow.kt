/*
 * Picks the offline data authentication path from terminal, card and processing settings. When
 * both support flags are off and the online-PIN exception does not apply, a TVR tag filter runs
 * checks on the cryptogram, signed dynamic data, offline balance, processing state and AFL, and
 * the step then returns. Otherwise it requires a GPO response and passes processing data to
 * ApplicationCryptogramFlow through a CommandRequest.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.offline

import com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.OfflineBalanceCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.ProcessingCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.records.ApplicationFileLocatorLengthCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.steps.TvrTagCheckStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.cryptogram.ApplicationCryptogramFlow
import com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.cryptogram.SignedDynamicApplicationDataCheck
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.cardreader.kernel.flow.offline.records.locator.ApplicationFileLocatorStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.factory.TvrTagFilterStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.params.TransactionParams
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.execution.CommandRequest
import com.talrolio.mpos.sdk.transaction.execution.FlowBuilder
import com.talrolio.mpos.sdk.transaction.execution.Transaction
import com.talrolio.mpos.sdk.transaction.execution.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData

internal class OfflineDataAuthFlow : TransactionStep {
    /**
     * Passed to TvrTagCheckStep with the Application Cryptogram tag; IntRange(8, 8) admits only
     * the value 8.
     */
    private val cryptogramLengthRange = IntRange(8, 8)

    override fun runFlow(transaction: Transaction<*>) {
        val cdaSupportedByTerminal = transaction.processingData().terminalSupport().cdaSupported
        // The card flag is the enabled field of the transaction input, which must be a
        // TransactionParams or the cast throws.
        val fdnSupportedByCard = (transaction.input() as TransactionParams).enabled
        // Example: terminal CDA false and enabled false enter this branch, while either one true
        // goes straight to the GPO check.
        if (!cdaSupportedByTerminal && !fdnSupportedByCard) {
            val odaForOnlineAuthorisationSupported =
                (transaction.input() as TransactionParams).ttqs.isOdaForOnlineAuthorisationSupported()
            val isOnlinePin = transaction.processingData().terminalSupport().isOnlinePin
            val cardAuthenticationData = transaction.processingData().cardAuthenticationData()
            // Falls through to the cryptogram flow only when ODA for online authorisation applies without card data
            if (!(odaForOnlineAuthorisationSupported && isOnlinePin && cardAuthenticationData == null)) {
                // Returning after this execute keeps the cryptogram request below from also being
                // issued.
                transaction.execute(TvrTagFilterStep(), FlowBuilder<TvrFlowInput>()
                    .add(TvrTagCheckStep(Tag.APPLICATION_CRYPTOGRAM, cryptogramLengthRange))
                    .add(SignedDynamicApplicationDataCheck())
                    .add(OfflineBalanceCheck())
                    .add(ProcessingCheck())
                    .add(ApplicationFileLocatorStep())
                    .add(ApplicationFileLocatorLengthCheck()))
                return
            }
        }
        // Abort without an outcome here, before any command is built from processing data that
        // lacks a GPO response.
        if (transaction.processingData().gpoResponse == null) {
            transaction.abort()
            return
        }
        transaction.execute(CommandRequest(transaction.processingData()), FlowBuilder<ProcessingData>()
            .add(ApplicationCryptogramFlow()))
    }
}
