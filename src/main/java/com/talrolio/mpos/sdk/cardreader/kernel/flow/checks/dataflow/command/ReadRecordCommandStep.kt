/*
 * Passes the data storage record's TLV to handleTlv and sends it with sendRecord, addressed by the
 * record's SFI, after the wrapped processing TLV.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.dataflow.command

import com.talrolio.mpos.sdk.card.apdu.gpo.ApduResponseImpl
import com.talrolio.mpos.sdk.cardreader.kernel.flow.params.TransactionParams
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.core.extensions.toUnsignedInt
import com.talrolio.mpos.sdk.transaction.flow.Transaction

/**
 * Sends the TLV of the stored data storage record.
 */
internal class ReadRecordCommandStep(tx: Transaction<TransactionParams>
) : ApduCommandStep(tx) {

    private val commandFlag = 0x80

    /**
     * A missing data storage record or SFI gives 0; the value is read once, at construction.
     */
    private val sfiBits: Int = transaction.processingData().dataStorage?.sfi?.toUnsignedInt() ?: 0

    override fun sendCommand() {
        handleTlv(transaction.processingData().dataStorage?.tlv)
    }
    /**
     * The 0x80 flag is OR-ed with the SFI, so an SFI of 0x05 gives flags of 0x85.
     */
    override fun getCommandFlags(): Int = commandFlag or sfiBits

    override fun buildApdu(): ApduResponseImpl =
        transaction.cardChannel().sendRecord(
            sfiBits,
            Tlv(Tag.COMMAND_TEMPLATE.tag, getProcessingBytes()).toByteArray() + getTlvBytes()
        )
}
