/*
 * Sends the processing TLV wrapped in a COMMAND_TEMPLATE TLV, followed by the extended logging TLV
 * bytes if one arrived. The scheduled timeout and the logger callback share the responded flag, so
 * at most one of them acts.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.dataflow.command

import com.talrolio.mpos.sdk.card.apdu.gpo.ApduResponseImpl
import com.talrolio.mpos.sdk.cardreader.kernel.flow.params.TransactionParams
import com.talrolio.mpos.sdk.core.concurent.DiscoverJob
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest
import com.talrolio.mpos.sdk.transaction.flow.Outcome
import com.talrolio.mpos.sdk.transaction.flow.Transaction
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Used when no data storage record is present. With extended logging enabled it requests the
 * extended logging data and continues with it, aborting if no response arrives within the timeout;
 * otherwise it continues without a TLV.
 */
class ExtendedLoggingCommandStep(tx: Transaction<TransactionParams>
) : ApduCommandStep(tx){

    /**
     * Held so the logger callback can cancel the timer; it stays null when extended logging is
     * off.
     */
    var job: DiscoverJob<Unit>? = null
    val responded = AtomicBoolean(false)
    private val timeoutMs = 30_000L

    override fun sendCommand() {
        if (transaction.processingData().extendedLogging) {
            job = this.transaction.schedule(
                timeoutMs
            ) {
                // getAndSet returns the previous value, so once the response has claimed the flag,
                // a late timer does nothing.
                if (!responded.getAndSet(true)) {
                    transaction.abort(
                        Outcome.ERROR,
                        UiRequest.MessageIdentifier.PROCESSING_ERROR
                    )
                }
            }

            ExtendedLoggingDataRequest(
                transaction.processingData()
            ).run {
                this.pdol.let { this }
                this.pdolUpdate.let { this }
                this.cardFeatureVersionNumber.let { this }
                this.cardFeatureDescriptor.let { this }
            }.let {
                transaction.dataLogger().send(it) {
                    // Cancelling stops a pending timer; if the timer already fired, responded is
                    // true and the response is dropped, so an answer at 31 s is ignored after the
                    // 30 s abort.
                    job?.cancel()

                    if (!responded.getAndSet(true)) {
                        handleTlv(it.extendedLoggingData)
                    }
                }
            }
        } else {
            // resetTlv calls handleTlv(null), so getTlvBytes adds nothing to the APDU.
            resetTlv(this)
        }
    }

    override fun getCommandFlags(): Int = 0x00
    override fun buildApdu(): ApduResponseImpl {
       return transaction.cardChannel().send(
            Tlv(Tag.COMMAND_TEMPLATE.tag, getProcessingBytes()).toByteArray() + getTlvBytes()
        )
    }
}
