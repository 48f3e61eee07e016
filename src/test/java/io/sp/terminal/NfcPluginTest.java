/*
 * Drives the NFC plugin through BridgeHost as the Capacitor bridge would: each method runs on a
 * worker thread and its resolve or reject is compared as text, while reader mode is read from the
 * shadow adapter. Tapped cards are IsoDep tags answered by ShadowCardIsoDep, named in @Config, and
 * a read's result arrives as a READ_CARD_EVENT event rather than as a call's outcome.
 */
package io.sp.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.github.devnied.emvnfccard.model.EmvCard;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;

import emvcard.ContactlessCard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class NfcPluginTest {

    private BridgeHost host;
    private Plugin nfc;

    @Before
    public void setUp() throws Exception {
        host = new BridgeHost(null);
        // Found by its @CapacitorPlugin name; load wires the plugin to the host's bridge, so its
        // events land in host.events.
        nfc = host.load("NFC");
    }

    @Test
    public void enableNfcStartsReaderModeAndDisableNfcEndsIt() throws Exception {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(host.activity);
        assertEquals("resolve {\"status\":true}", host.call(nfc, "enableNfc", new JSObject()));
        assertTrue(shadowOf(adapter).isInReaderMode());
        assertEquals("resolve {\"disable\":false}", host.call(nfc, "disableNfc", new JSObject()));
        assertFalse(shadowOf(adapter).isInReaderMode());
    }

    @Test
    public void disableNfcBeforeEnableNfcResolves() throws Exception {
        assertEquals("resolve {\"disable\":false}", host.call(nfc, "disableNfc", new JSObject()));
    }

    @Test
    public void enableNfcWithNfcSwitchedOffResolvesStatusFalse() throws Exception {
        host.setNfcEnabled(false);
        assertEquals("resolve {\"status\":false}", host.call(nfc, "enableNfc", new JSObject()));
        assertFalse(shadowOf(NfcAdapter.getDefaultAdapter(host.activity)).isInReaderMode());
    }

    @Test
    public void tappedCardIsReadIntoReadCardResult() throws Exception {
        host.call(nfc, "enableNfc", new JSObject());
        ContactlessCard card = new ContactlessCard("4761739001010010", "12/28", "DOE/JANE", "A0000000031010", "VISA CREDIT", -1);
        // tap returns the event line, the event name then a space then the JSON; cutting off the
        // name leaves leading whitespace, which JSONObject skips.
        JSONObject result = new JSONObject(host.tap(ShadowCardIsoDep.tagOf(card, true)).substring(NfcPlugin.READ_CARD_EVENT.length()));
        assertEquals(NfcPlugin.READ_CARD_SUCCESS, result.getInt("readCardStatus"));
        EmvCard read = new Gson().fromJson(result.getString("value"), EmvCard.class);
        assertEquals("4761739001010010", read.getCardNumber());
        // Compared through MM/yy formatting, since getExpireDate gives a Date, not the string the
        // card was built with.
        assertEquals("12/28", new SimpleDateFormat("MM/yy").format(read.getExpireDate()));
        // The holder name is given as surname/first name, so the first name is the part after the
        // slash.
        assertEquals("JANE", read.getHolderFirstname());
    }

    @Test
    public void cardTakenAwayMidReadGivesCommunicationError() throws Exception {
        host.call(nfc, "enableNfc", new JSObject());
        // Differs from the read test in its data and in a last argument of 2 rather than -1; once
        // the card is out of the field, ShadowCardIsoDep throws TagLostException, which comes back
        // as READ_CARD_FAILED.
        ContactlessCard card = new ContactlessCard("5413330089010434", "06/27", "ROE/RICHARD", "A0000000041010", "MASTERCARD", 2);
        JSONObject result = new JSONObject(host.tap(ShadowCardIsoDep.tagOf(card, true)).substring(NfcPlugin.READ_CARD_EVENT.length()));
        assertEquals(NfcPlugin.READ_CARD_FAILED, result.getInt("readCardStatus"));
        assertEquals(NfcPlugin.COMMUNICATION_ERROR_CODE, result.getInt("error"));
    }
}
