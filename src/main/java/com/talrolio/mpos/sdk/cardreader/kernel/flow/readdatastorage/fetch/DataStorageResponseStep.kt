/*
 * Reads the data storage directory from the card. On a successful response carrying a valid
 * directory, it parses the directory into a DataStorageDirectory built with the terminal data,
 * then calls next(). A failed status, an absent directory tag or a rejected length turns data
 * storage off through disableDataStorage instead.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.fetch

import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.model.DataStorageContext
import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.model.DataStorageDirectory
import com.talrolio.mpos.sdk.core.emv.Validator
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.extensions.tlv.split
import com.talrolio.mpos.sdk.transaction.engine.Transaction2

class DataStorageResponseStep(
    private val lengthValidator: Validator<ByteArray>
) : DataStorageStep<DataStorageContext> {

    override fun process(transaction: Transaction2<DataStorageContext>) {
        transaction.execute(
            action = {
                transaction.card().readDataStorageDirectory()
            },
            onSuccess = { rapdu ->
                if (rapdu.isSuccessful) {
                    val payload = rapdu.payload().bytes
                    // Splits the payload into TLV objects and keeps the first one whose tag
                    // matches; a missing tag yields null.
                    val directoryBytes = payload.split().firstOrNull {
                        Tag.DATA_STORAGE_DIRECTORY.tag == it.tag
                    }?.content
                    if (directoryBytes == null || !lengthValidator.isValid(directoryBytes)) {
                        disableDataStorage(transaction)
                    } else {
                        transaction.processingData().apply {
                            // Runs only after the length check passes, so the parser never sees
                            // directory bytes of a rejected length.
                            val tags = directoryParser.parse(directoryBytes)
                            dataStorageDirectory = DataStorageDirectory(directoryBytes, tags, terminalData)
                            transaction.next()
                        }
                    }
                } else disableDataStorage(transaction)
            }
        )
    }
}
