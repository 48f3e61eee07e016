/*
 * Compares the authorized amount with each combination's floor limit. When the limit is exceeded,
 * it either bars contactless use on an offline-only reader or asks for an online cryptogram. Only
 * the flags paired with each combination change; the combinations keep their configured values.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.rules

import com.talrolio.mpos.sdk.transaction.pipeline.Transaction
import com.talrolio.mpos.sdk.transaction.pipeline.TransactionStep
import com.talrolio.mpos.sdk.transaction.processing.CombinationFlags
import com.talrolio.mpos.sdk.transaction.processing.ProcessingState

class FloorLimitCheck : TransactionStep {
    override fun apply(transaction: Transaction) {
        transaction.getTransactionData()
        val processingState = transaction.getProcessingState() as ProcessingState

        processingState.entryPointRequest.forEach { (combination, flags) ->

            val readerContactlessFloorLimit = combination.readerContactlessFloorLimit
            val terminalFloorLimit = combination.terminalFloorLimit

            // The reader's own floor limit takes precedence over the terminal floor limit
            val amountExceeded =
                if (readerContactlessFloorLimit == null) (terminalFloorLimit != null) && (terminalFloorLimit.value.compareTo(
                    processingState.transactionDetails.amountAuthorized.value
                ) < 0)
                else readerContactlessFloorLimit.value.compareTo(processingState.transactionDetails.amountAuthorized.value) < 0
            // Unlike the transaction and CVM limits, this check is strict: a floor limit of 20.00
            // with an amount of 20.00 is not exceeded, but 20.01 is. With neither limit set,
            // nothing is flagged.
            if (amountExceeded) {
                flags.markFloorLimitExceeded()
            }
        }
        transaction.proceed()
    }

    /**
     * Reads the qualifiers held in the flags, which are filled in by QualifierResetter. While they
     * are null, only readerContactlessFloorLimitExceeded is set, and no online request is made.
     */
    private fun CombinationFlags.markFloorLimitExceeded() {
        if (this.terminalTransactionQualifiers?.isReaderOfflineOnly == true) {
            this.contactlessApplicationNotAllowedFlag = true
        } else {
            this.terminalTransactionQualifiers?.let { it.onlineCryptogramRequired = true }
            this.readerContactlessFloorLimitExceeded = true
        }
    }
}
