/*
 * Base for card commands that send a TLV: start runs the subclass's sendCommand, which hands its
 * TLV to handleTlv. handleTlv may log extended logging data or send a direct command, then
 * transmits through executeApdu, whose callbacks either store the response and proceed or fail the
 * transaction.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.checks.dataflow.command

import com.talrolio.mpos.sdk.card.apdu.gpo.ApduResponseImpl
import com.talrolio.mpos.sdk.cardreader.kernel.flow.params.TransactionParams
import com.talrolio.mpos.sdk.core.emv.tlv.Tag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.data.logging.ExtendedLoggingDataBuilder
import com.talrolio.mpos.sdk.transaction.flow.Transaction

abstract class ApduCommandStep(
    protected val transaction: Transaction<TransactionParams>
) {
    protected abstract fun sendCommand()
    fun start() {
        sendCommand()
    }

    /**
     * A response flagged isExecutionFailed is stored as null, so later steps see no response; the
     * transaction proceeds either way, and only the third transmit callback fails it.
     */
    protected fun executeApdu(block: () -> ApduResponseImpl?) {
        transaction.transmit(block, { response ->
            transaction.processingData().apduResponse =
                response?.takeUnless { it.isExecutionFailed }
            transaction.proceed()
        }, {
            transaction.fail()
        })
    }

    /**
     * Keeps [tlv] for the command. When data has to be stored, either sends the command data
     * directly to the card or logs the extended logging data before sending the APDU.
     */
    protected fun handleTlv(tlv: Tlv?) {
        // Stored first so that the log copy below and getTlvBytes both see this call's TLV; null
        // makes getTlvBytes return an empty array.
        lastTlv = tlv
        transaction.processingData().run {
            if (storeData) {
                // The direct path wraps the command body in a COMMAND_TEMPLATE TLV, appends any
                // trailer bytes and returns, so buildApdu is never called.
                if (sendDirect) {
                    val commandData = this@ApduCommandStep.transaction.commandData()
                    executeApdu {
                        transaction.cardChannel().send(command = commandData.commandLength(),
                            data = Tlv(Tag.COMMAND_TEMPLATE.tag, commandData.commandBody().toByteArray()).toByteArray() + (
                                    commandData.trailer()?.toByteArray() ?: byteArrayOf()
                                    ))
                    }
                    return
                } else {
                    // Here the log is written first, and control then falls through to the normal
                    // buildApdu transmission at the end.
                    processingTlv().let { processingTlv ->
                        val commandData = this@ApduCommandStep.transaction.commandData()
                        val logBuilder = ExtendedLoggingDataBuilder(
                            processingTlv,
                            getCommandFlags()
                        ).apply {
                            aid = this@run.entryPoint.candidate?.aid
                            // copyOf gives the log builder its own arrays, separate from the ones
                            // held in processing data.
                            aip.content = this@run.signedData()?.toByteArray()?.copyOf()
                            this@run.transactionTlv().let {
                                terminalVerificationResults.content = it?.content?.copyOf()
                            }
                            lastTlvCopy = this@ApduCommandStep.lastTlv?.copy()
                        }
                        commandData.log(logBuilder.build())
                    }
                }
            }
        }
        executeApdu { buildApdu() }
    }

    private var lastTlv: Tlv? = null
    protected abstract fun getCommandFlags(): Int
    protected abstract fun buildApdu(): ApduResponseImpl
    protected fun getProcessingBytes(): ByteArray = transaction.processingData().processingTlv().toByteArray()
    protected fun getTlvBytes(): ByteArray = lastTlv?.toByteArray() ?: byteArrayOf()

    companion object {
        fun resetTlv(step: ApduCommandStep) {
            step.handleTlv(null)
        }
    }

}
