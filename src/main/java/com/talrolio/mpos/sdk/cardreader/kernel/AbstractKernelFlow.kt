/*
 * Base for kernel steps that read one Tlv from the transaction, check it with the subclass
 * validator and branch on the result. Subclasses supply readTlv, validator and kernelName and may
 * override the two hooks. By default, a valid Tlv lets the transaction proceed, and an invalid one
 * completes it with END_APPLICATION.
 */
package com.talrolio.mpos.sdk.cardreader.kernel

import com.talrolio.mpos.sdk.core.emv.Validator
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.flow.Flow
import com.talrolio.mpos.sdk.transaction.processing.Outcome
import com.talrolio.mpos.sdk.transaction.processing.Transaction
import com.talrolio.mpos.sdk.transaction.processing.TransactionStep

internal abstract class AbstractKernelFlow<InputData> : TransactionStep {
    /**
     * The cast is unchecked because of type erasure. Input that is not a Transaction fails with
     * ClassCastException, but a Transaction carrying another data type is not caught here.
     */
    override fun execute(flow: Flow, input: Any) =
        super.execute(flow, input as Transaction<InputData>)

    protected abstract val validator: Validator<Tlv>

    protected abstract fun readTlv(transaction: Transaction<InputData>): Tlv

    protected abstract val kernelName: String

    protected open fun onInvalidTlv(tlv: Tlv, transaction: Transaction<InputData>) {
        transaction.complete(Outcome.END_APPLICATION)
    }

    protected open fun onValidTlv(tlv: Tlv, transaction: Transaction<InputData>) {
        transaction.proceed()
    }

    override fun process(transaction: Transaction<InputData>) {
        readTlv(transaction).let { tlv ->
            if (validator isValid tlv) {
                onValidTlv(tlv, transaction)
            } else {
                onInvalidTlv(tlv, transaction)
            }
        }
    }
}
