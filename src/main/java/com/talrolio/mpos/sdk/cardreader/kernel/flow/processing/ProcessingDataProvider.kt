/*
 * Builds a new ProcessingDataHolder around the transaction's current processing data each time
 * create is called.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.processing

import com.talrolio.mpos.sdk.transaction.flow.DataProvider
import com.talrolio.mpos.sdk.transaction.flow.Transaction2

class ProcessingDataProvider : DataProvider<ProcessingDataHolder> {

    override fun create(transaction: Transaction2): ProcessingDataHolder = ProcessingDataHolder(transaction.processingData())
}
