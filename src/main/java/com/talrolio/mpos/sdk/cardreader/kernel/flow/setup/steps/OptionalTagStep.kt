/*
 * Validates each tag from TagSpecs with its spec's validator and, on success, writes the TLV
 * content into the matching tlvMap entry before moving on.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps

import com.talrolio.mpos.sdk.card.apdu.validation.checks.ValidationCheck
import com.talrolio.mpos.sdk.card.apdu.validation.checks.ValidatorAdapter
import com.talrolio.mpos.sdk.cardreader.kernel.flow.processing.TagSpecs
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.flow.TransactionStep

class OptionalTagStep : TransactionStep {
    override fun execute(transaction: Transaction) {
        TagSpecs.specs.forEach {
            // A missing tag is validated as an empty Tlv of that tag.
            val tlv = transaction.transactionData.getTlv(it.tag) ?: Tlv(it.tag)
            val validationCheck = ValidationCheck(ValidatorAdapter(it.validator), "OptionalCheckStep")
            if (validationCheck.validate(tlv))
                // If tlvMap has no entry for the tag, nothing is written.
                transaction.transactionData.tlvMap.find(it.tag)?.value = tlv.content
        }
        transaction.next()
    }
}
