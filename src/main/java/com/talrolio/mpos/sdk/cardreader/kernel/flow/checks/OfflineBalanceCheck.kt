/*
 * Checks the offline balance TLV found in the flow input and either aborts the transaction with an
 * error or lets it proceed.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks

import com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.input.TvrFlowInput
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.transaction.flow.Outcome
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

internal class OfflineBalanceCheck : TransactionStep {
    private val expectedLength: Int = 6
    override fun execute(transaction: Transaction<*>) {
        with (((transaction.flowInput() as TvrFlowInput).findTlv(Tag.OFFLINE_BALANCE_FOR_D_PAS.tag))){
                // Only a present value of the wrong length fails: a length of 5 aborts, while a
                // length of 6 or null content proceeds.
                if (this.content != null && this.length != expectedLength){
                    transaction.abort(Outcome.ERROR)
                } else transaction.proceed()
        }
    }
}
