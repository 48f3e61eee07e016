/*
 * Checks the payment account reference TLV found in the flow input and either aborts the
 * transaction with an error or lets it proceed.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.flow.Outcome
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

internal class PaymentAccountReferenceCheck : TransactionStep {
    private val expectedLength: Int = 29
    override fun execute(transaction: Transaction<*>) {
        with (((transaction.flowInput() as TvrFlowInput).findTlv(Tag.PAYMENT_ACCOUNT_REFERENCE.tag))) {
            // Null content passes; with content, a length of 28 or 30 aborts and only exactly 29
            // proceeds.
            if (this.content != null && this.length != expectedLength) {
            transaction.abort(Outcome.ERROR)
        } else transaction.proceed()
    }
    }
}
