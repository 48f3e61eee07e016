package io.sp.terminal

import android.nfc.tech.IsoDep
import com.github.devnied.emvnfccard.exception.CommunicationException
import com.github.devnied.emvnfccard.parser.IProvider

/**
 * Feeds the EMV parser over IsoDep; setTagCom must receive a connected tag before parsing.
 */
class NfcProvider : IProvider {

    /**
     * Tag technology used to send command
     */
    private lateinit var mTagCom: IsoDep

    /**
     * Method to send command APDU
     *
     * @param pCommand command to send
     * @return {@link ByteArray} card response
     * @throws CommunicationException communication error
     */
    @Throws(CommunicationException::class)
    override fun transceive(pCommand: ByteArray): ByteArray {
        return try {
            mTagCom.transceive(pCommand)
        } catch (e: Exception) {
            // Every failure, such as a tag leaving the field, becomes CommunicationException, so
            // callers handle one type.
            throw CommunicationException(e.message)
        }
    }

    /**
     * Answer bytes: historical bytes for NFC-A, higher-layer response for NFC-B.
     */
    override fun getAt(): ByteArray {
        return try {
            // For NFC-A
            mTagCom.historicalBytes
        } catch (e: Exception) {
            // For NFC-B
            mTagCom.hiLayerResponse
        }
    }

    /**
     * Setter tag technology
     *
     * @param mTagCom tag technology
     */
    fun setTagCom(mTagCom: IsoDep) {
        this.mTagCom = mTagCom
    }
}
