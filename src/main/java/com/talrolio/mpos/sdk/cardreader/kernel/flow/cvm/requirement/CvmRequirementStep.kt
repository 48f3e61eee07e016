/*
 * Marks CVM as required and moves on when the configuration demands it, or when bit 8 or bit 7 of
 * the first qualifier byte is set. Otherwise it ends the child flow.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.requirement

import com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.capabilities.CvmState
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class CvmRequirementStep : TransactionStep {
    override fun process(transaction: Transaction<*>) {
        val cvmState = transaction.currentData() as CvmState
        if (cvmState.configuration.isCvmRequired()) proceedWithCvm(transaction)
        else {
            // Example: if the configuration does not require CVM, bit 8 is clear and bit 7 is set,
            // CVM is still marked required.
            if (cvmState.qualifiers.isFirstByteBit8() || cvmState.qualifiers.isFirstByteBit7()) proceedWithCvm(
                transaction
            )
            // no CVM needed: the child flow ends here
            else transaction.complete()
        }
    }

    private fun proceedWithCvm(transaction: Transaction<*>) {
        val cvmState = transaction.currentData() as CvmState
        cvmState.cvmStatus.markRequired()
        transaction.proceed()
    }
}
