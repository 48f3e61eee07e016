/*
 * Sends the card's Write Data Storage commands during setup, but only after a chain of checks:
 * writing must be supported, every expected template must have been read, a stored feature
 * descriptor and version must exist and equal those in the read data objects, and the command list
 * must be non-empty. Each failed check, and both outcome callbacks of the I/O block, end the step
 * with proceed(error = null, transactionTerminated = true) rather than next().
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps

import com.talrolio.mpos.sdk.cardreader.kernel.flow.features.model.CardFeatures
import com.talrolio.mpos.sdk.core.data.ByteInfo
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.toHexString
import com.talrolio.mpos.sdk.core.extensions.toUnsignedInt
import com.talrolio.mpos.sdk.exceptions.IoExecutionException
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class WriteDataStorageStep : TransactionStep {
    override fun execute(transaction: Transaction) {
        if (transaction.transactionData.writeDataStorage.isWriteDataStorageSupported) {
            // Set as soon as writing is supported, so it stays true even when a later check ends
            // the step without sending anything.
            transaction.transactionData.requireDataStorageWriting = true
            with(transaction.transactionData.writeDataStorage) {
                // every expected template must have been read from the card
                if (dataObjects.count { it.tag == Tag.WRITE_DATA_STORAGE_TEMPLATE.tag } == templateCount) {
                    val storedFDD = transaction.transactionData.storedFDD
                    val storedVersionNumber = transaction.transactionData.storedVersion
                    if (storedFDD != null) {
                        storedFDD.content?.toHexString()
                    }
                    // Both stored values must exist; otherwise no comparison is made and the step
                    // terminates.
                    if (storedVersionNumber != null && storedFDD != null) {
                        val cachedFDD = transaction.transactionData.storedFDD
                        val cachedVersionNumber = transaction.transactionData.storedVersion
                        // A missing descriptor object or content yields null, which makes the
                        // match below false.
                        val cardFeatureDescriptor = dataObjects.find { it.tag == Tag.CARD_FEATURE_DESCRIPTOR.tag }
                                ?.content?.let { CardFeatures(it) }
                        val writeDataStorageVersionNumber =
                                dataObjects.find { it.tag == Tag.CARD_FEATURE_VERSION_NUMBER.tag }
                        // stored data must match the version number and feature descriptor read from the card
                        val storedDataMatchesCard = cardFeatureDescriptor != null &&
                                cachedFDD?.content?.contentEquals(cardFeatureDescriptor.toByteArray()) == true &&
                                cachedVersionNumber?.toByteArray() != null && writeDataStorageVersionNumber?.content != null &&
                                cachedVersionNumber.toByteArray().contentEquals(writeDataStorageVersionNumber.content ?: ByteArray(0))
                        if (writeDataStorageVersionNumber != null) {
                            writeDataStorageVersionNumber.content?.toHexString()
                        }
                        if (storedDataMatchesCard) {
                            val dataStorageStatus = transaction.transactionData.dataStorageStatus
                            // Completion is cleared before any command is sent, so it reads true
                            // only if the second dynamicIo callback runs.
                            dataStorageStatus.setCompleted(false)
                            dataStorageStatus.counter.getBitValue(ByteInfo.BitIndex.EIGHTH)
                            val commands = transaction.transactionData.writeDataStorage.commandsList
                            if (commands.isNotEmpty()) {
                                // Commands go out in list order inside one dynamicIo block; a
                                // command with null content is sent as an empty byte array.
                                transaction.dynamicIo({
                                    commands.forEach {
                                        // An unsuccessful response throws, so the remaining
                                        // commands in the list are not sent.
                                        if (!transaction.cardAccess.sendCommand(it.content ?: ByteArray(0)).isSuccessful()) {
                                            throw IoExecutionException("IO execution failed of the WriteDataStorage Command for:" +
                                                    "$it")
                                        }
                                        transaction.transactionData.dataStorageStatus.apply {
                                            // The counter is masked with length before adding one:
                                            // counter 0x03 and length 0x0F give 3 + 1 = 4, and
                                            // counter 0x0F gives 0x10.
                                            counter = ByteInfo(((counter.toByte().toUnsignedInt() and length) + 1).toByte())
                                        }
                                        transaction.transactionData.dataStorageStatus.let {
                                            it.counter.toByte().toUnsignedInt() and it.length
                                        }
                                    }
                                }, {
                                    // This callback marks data storage completed before ending the
                                    // step.
                                    transaction.transactionData.dataStorageStatus.setCompleted(true)
                                    transaction.proceed(error = null, transactionTerminated = true)
                                }, {
                                    // This callback ends the step the same way but leaves
                                    // completion false.
                                    transaction.proceed(error = null, transactionTerminated = true)
                                })
                            } else transaction.proceed(error = null, transactionTerminated = true)
                        } else transaction.proceed(error = null, transactionTerminated = true)
                    } else transaction.proceed(error = null, transactionTerminated = true)
                } else transaction.proceed(error = null, transactionTerminated = true)
            }
        } else transaction.proceed(error = null, transactionTerminated = true)
    }
}
