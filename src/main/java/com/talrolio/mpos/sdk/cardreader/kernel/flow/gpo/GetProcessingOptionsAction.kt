/*
 * Builds a GpoProcessingState from a stored GPO card response when the transaction asks this
 * DataProvider for state.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.gpo

import com.talrolio.mpos.sdk.card.apdu.gpo.ApduResponseImpl
import com.talrolio.mpos.sdk.transaction.execution.DataProvider
import com.talrolio.mpos.sdk.transaction.execution.Transaction

internal class GetProcessingOptionsAction(
    private val gpoResponse: ApduResponseImpl
) : DataProvider {
    /**
     * Indicators are read from the transaction on each call.
     */
    override fun createState(transaction: Transaction<*>) =
        GpoProcessingState(gpoResponse, transaction.processingData().preProcessingIndicators())
}
