/*
 * Exposes NFC card reading to a Capacitor web layer: enableNfc puts the device adapter into reader
 * mode with this plugin as callback, and disableNfc turns it off. Each discovered tag goes to
 * readData, which connects over ISO-DEP on an IO coroutine, hands the connection to NfcProvider
 * and lets the EMV template parser read the card. Results reach JavaScript only through listener
 * events. ReadCardResult carries a status plus either the card as Gson JSON or an error code,
 * while ReadCardLog carries step messages. enableNfc must run before tags can arrive, since it
 * alone assigns the adapter.
 */
package io.sp.terminal

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.util.Log
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.github.devnied.emvnfccard.exception.CommunicationException
import com.github.devnied.emvnfccard.model.EmvCard
import com.github.devnied.emvnfccard.parser.EmvTemplate
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@CapacitorPlugin(name = "NFC")
class NfcPlugin : Plugin(), NfcAdapter.ReaderCallback {
    /**
     * Assigned only in enableNfc; disableNfc checks isInitialized, so it can be called first
     * without throwing.
     */
    private lateinit var nfcAdapter : NfcAdapter

    override fun load() {
        super.load()
    }

    companion object {
        const val ENABLE_NFC_RESULT_STATUS = "status"
        const val DISABLE_NFC_RESULT_STATUS = "disable"
        const val READ_CARD_EVENT = "ReadCardResult"
        /**
         * Values of readCardStatus in ReadCardResult events: a read sends 0 first, then 1 on
         * success or 2 on failure.
         */
        const val READ_CARD_IN_PROGRESS = 0
        const val READ_CARD_SUCCESS = 1
        const val READ_CARD_FAILED = 2
        /**
         * Sent under the error key: 101 when the EMV read throws CommunicationException, 102 for
         * any other exception inside the coroutine.
         */
        const val COMMUNICATION_ERROR_CODE = 101
        const val OTHER_ERROR_CODE = 102
        const val READ_CARD_Log = "readCardLog"
        const val CARD_VALUE = "value"
        const val CARD_ERROR = "error"
        const val READ_CARD_STATUS_STATUS = "readCardStatus"
        const val READ_CARD_LOG = "ReadCardLog"
    }


    @PluginMethod
    fun enableNfc(pluginCall: PluginCall) {
        val ret = JSObject()
        try {
            // A device without NFC yields null here, which makes this block throw, so the call is
            // rejected below.
            nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            if (nfcAdapter.isEnabled) {
                val options = Bundle()
                var flags = NfcAdapter.FLAG_READER_NFC_A // ISO14443A
                flags = flags or NfcAdapter.FLAG_READER_NFC_B // ISO14443B
                flags = flags or NfcAdapter.FLAG_READER_NFC_F
                flags = flags or NfcAdapter.FLAG_READER_NFC_V
                flags = flags or NfcAdapter.FLAG_READER_NFC_BARCODE
                flags = flags or NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS
                nfcAdapter.enableReaderMode(
                    activity,
                    this,
                    flags,
                    options
                )
                // Resolves true once reader mode is requested; a disabled adapter resolves false
                // instead of rejecting.
                ret.put(ENABLE_NFC_RESULT_STATUS, true)
                pluginCall.resolve(ret);
            } else {
                ret.put(ENABLE_NFC_RESULT_STATUS, false)
                pluginCall.resolve(ret)
            }
        } catch (e : java.lang.Exception) {
            ret.put("error", e.message)
            pluginCall.reject("An error occurred", null, e)
        }
    }

    @PluginMethod
    fun disableNfc(pluginCall: PluginCall) {
        if (::nfcAdapter.isInitialized) nfcAdapter.disableReaderMode(activity)
        val result = JSObject()
        // Always resolves disable as false, whether or not an adapter was ever set.
        result.put(DISABLE_NFC_RESULT_STATUS, false)
        pluginCall.resolve(result)
    }

    override fun onTagDiscovered(tag: Tag?) {
        Log.d("TAG1", "onTagDiscovered: $tag")
        tag?.let { readData(it) }
    }

     private fun readData(tag : Tag) {
         Log.d("TAG1", "start read")
         val result = JSObject()
         // result and resLog are created once per tag and mutated between sends, so each event
         // carries every key put so far.
         result.put(READ_CARD_STATUS_STATUS, READ_CARD_IN_PROGRESS)
         val resLog = JSObject()
         resLog.put("msgLog", "ready")
         notifyListeners(READ_CARD_LOG, resLog)
         notifyListeners(READ_CARD_EVENT, result)
         resLog.put("msgLog", "ready2")
         notifyListeners(READ_CARD_LOG, resLog)
         try {
             // Create cards object and provider
             val provider = NfcProvider()
             resLog.put("msgLog", "provider in")
             notifyListeners(READ_CARD_LOG, resLog)
             // IsoDep.get returns null for tags without ISO-DEP; connect then throws, and the
             // outer coroutine catch reports code 102.
             val isoDep = IsoDep.get(tag)

             // Read card
             CoroutineScope(Dispatchers.IO).launch {
                 // readData returns before this block finishes, so failures here are reported only
                 // by these handlers, not by the catch at the end.
                 try {
                     resLog.put("msgLog", "run launch")
                     notifyListeners(READ_CARD_LOG, resLog)
                     isoDep.connect()
                     resLog.put("msgLog", "run after connect")
                     notifyListeners(READ_CARD_LOG, resLog)
                     // Must precede the parser read, since NfcProvider sends every command APDU
                     // through this connection.
                     provider.setTagCom(isoDep)
                     val config = EmvTemplate.Config()
                         .setContactLess(true)
                         .setReadAllAids(true)
                         .setReadTransactions(true)
                         .setReadCplc(false)
                         .setRemoveDefaultParsers(false)
                         .setReadAt(true)
                     resLog.put("msgLog", "after config")
                     notifyListeners(READ_CARD_LOG, resLog)
                     val parser = EmvTemplate.Builder().setProvider(provider).setConfig(config).build()
                     resLog.put("msgLog", "after parser")
                     notifyListeners(READ_CARD_LOG, resLog)

                     var card: EmvCard

                     try {
                         resLog.put("msgLog", "reading card")
                         notifyListeners(READ_CARD_LOG, resLog)
                         card = parser.readEmvCard()
                         resLog.put("msgLog", "after reading card")
                         notifyListeners(READ_CARD_LOG, resLog)
                         result.put(READ_CARD_STATUS_STATUS, READ_CARD_SUCCESS)
                         // The whole EmvCard is serialised with Gson and sent as one JSON string
                         // under value.
                         result.put(CARD_VALUE, Gson().toJson(card))
                         notifyListeners(READ_CARD_EVENT, result)
                     } catch (e: CommunicationException) {
                         result.put(READ_CARD_STATUS_STATUS, READ_CARD_FAILED)
                         result.put(CARD_ERROR, COMMUNICATION_ERROR_CODE)
                         notifyListeners(READ_CARD_EVENT, result)
                         resLog.put("msgLog", "error communication")
                         resLog.put("err", e)
                         notifyListeners(READ_CARD_LOG, resLog)
                     }
                 } catch (e: Exception) {
                     result.put(READ_CARD_STATUS_STATUS, READ_CARD_FAILED)
                     result.put(CARD_ERROR, OTHER_ERROR_CODE)
                     notifyListeners(READ_CARD_EVENT, result)
                     resLog.put("msgLog", "error 0")
                     resLog.put("err", e)
                     notifyListeners(READ_CARD_LOG, resLog)
                 } finally {
                     // close is attempted after success or failure; runCatching discards any
                     // exception it throws.
                     runCatching { isoDep?.close() }
                 }
             }
         } catch (e: Exception) {
             // Only setup before the coroutine starts fails here, and no failure status is sent,
             // so listeners see only status 0.
             resLog.put("msgLog", "error")
             resLog.put("err", e)
             notifyListeners(READ_CARD_LOG, resLog)
         }
     }
}
