/*
 * Sends a DataStorageRequest built from the processing data to the data storage handler and waits
 * for its callback, racing it against a 30-second timer. Whichever side first flips responded
 * wins. If the timer wins, it ends the transaction as failed. If the callback wins, it applies a
 * valid response to processingData().dataStorage and calls next().
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch

import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.model.DataStorageContext
import com.talrolio.mpos.sdk.core.concurent.DiscoverJob
import com.talrolio.mpos.sdk.core.extensions.toHexString
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest
import com.talrolio.mpos.sdk.transaction.engine.Outcome
import com.talrolio.mpos.sdk.transaction.engine.Transaction2
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import java.util.concurrent.atomic.AtomicBoolean

class DataStorageRequestStep : DataStorageStep<DataStorageContext> {

    private var timeoutJob: DiscoverJob<Unit>? = null
    /**
     * Never reset, so an instance serves one request; getAndSet(true) returns false only to the
     * first caller, so the timeout and the response cannot both act.
     */
    private val responded = AtomicBoolean(false)
    private val timeoutMillis: Long = 30_000

    override fun process(transaction: Transaction2<DataStorageContext>) {
        // Ends the transaction with a processing error when no response arrives in time.
        timeoutJob = transaction.runAfter(timeoutMillis) {
            if (!responded.getAndSet(true)) {
                transaction.endTransaction(Outcome.FAILED, UiRequest.MessageIdentifier.PROCESSING_ERROR)
            }
        }
        transaction.run {
            val request = DataStorageRequest(processingData())
            request.pdol
            request.pdolUpdate
            request.resumeTransaction
            processingData().summary()
            request.cardFeatureDescriptor
            request.dataStorageDirectory
            request.dataContainersRecords.map {
                it.containerId.toHexString() to it.containerContent.toHexString()
            }
            dataStorageHandler().requestDataStorage(request) { response ->
                timeoutJob?.cancel()
                if (!responded.getAndSet(true)) {
                    response.dataStorageUpdatedTemplate
                    response.commitControlSettings
                    response.pdolUpdate
                    // An invalid response leaves the existing dataStorage untouched but still
                    // advances the flow.
                    if (response.isValid()) {
                        processingData().dataStorage = response.toDataStorage()
                    }
                    next()
                }
            }
        }
    }
}
