/*
 * Reads from the card each data container that is both listed in the data storage's container
 * definitions and named in the step data's receipt, and stores each read as ContainerContent.
 * Records are fetched by the record number from the definition and the SFI from
 * dataStorageRecord(). All reads run inside execute: a failed read throws in the action, the
 * onError path turns data storage off, and finishing the loop calls next().
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch

import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.exception.DataStorageException
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.model.DataStorageContext
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage.ContainerContent
import com.talrolio.mpos.sdk.core.extensions.toHexString
import com.talrolio.mpos.sdk.core.extensions.toUnsignedInt
import com.talrolio.mpos.sdk.transaction.engine.Transaction2

class ContainerFetchStep : DataStorageStep<DataStorageContext> {
    override fun process(transaction: Transaction2<DataStorageContext>) {
        val containerListDefinitions = transaction.processingData().dataStorage.containerDefinitions()
        when {
            // With no definitions, nothing is read from the card and the flow moves on with data
            // storage still enabled.
            containerListDefinitions.isEmpty() -> transaction.next()
            else -> {
                // Read outside execute, so dataStorageRecord() must be non-null whenever any
                // container definition exists.
                val sfi = transaction.processingData().dataStorageRecord()!!.sfi
                transaction.execute(
                    action = {
                        transaction.processingData().dataStorage
                            .containerDefinitions()
                            .forEach { defn ->
                                val dataStorageReceipt = transaction.stepData().receipt
                                // contentEquals compares the id bytes, not array references; a
                                // definition with no matching receipt entry is skipped without
                                // touching the card.
                                if (dataStorageReceipt
                                        .entries
                                        .any { receipt ->
                                            defn.containerId() contentEquals receipt.containerId
                                        }) {
                                    val recordNumber = defn.recordNumber().toUnsignedInt()
                                    // P2 carries the SFI in its upper bits; 4 selects the record by number
                                    val sfiToP2 = sfi shl 3
                                    val fetchResult = transaction.card().readRecord(
                                        recordNumber,
                                        sfiToP2 + 4
                                    )
                                    if (fetchResult.isSuccessful) {
                                        transaction.processingData().addContainerContent(
                                            containerContent = ContainerContent(
                                                containerId = defn.containerId(),
                                                containerContent = fetchResult.recordData().toByteArray()
                                            )
                                        )
                                    } else {
                                        // Stops the loop at the first failing record; contents for
                                        // earlier definitions have already been passed to
                                        // addContainerContent by then.
                                        throw DataStorageException("Failed to retrieve Data container ContainerId:${defn.containerId()
                                            .toHexString()} SFI: $sfi")
                                    }
                                }
                            }
                    },
                    onSuccess = {
                        transaction.next()
                    },
                    onError = {
                        disableDataStorage(transaction)
                    }
                )
            }
        }
    }
}
