/*
 * Runs the RazerPaymentStatus plugin's methods through BridgeHost and checks the JSON each one
 * resolves with. Most payment tests first initialise the SDK with sdkstatus and the IDS settings,
 * then hold a VISA tag so that BridgeHost taps it as soon as starttrn puts the phone in reader
 * mode. Card reads go through ShadowCardIsoDep, named in @Config, and the card events the plugin
 * sends are collected in host.events, where the card and signature steps are checked.
 */
package io.sp.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import emvcard.ContactlessCard;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class RazerPaymentPluginTest {

    /**
     * A JSON array whose Tid field is itself a JSON string, escaped inside the outer one, holding
     * the user, developer and project IDs.
     */
    private static final String IDS = "[{\"Tid\":\"{\\\"UserID\\\":\\\"u1\\\",\\\"DeveloperID\\\":\\\"d1\\\",\\\"SetLibGooglePlayProjNum\\\":\\\"p1\\\"}\"}]";
    private static final ContactlessCard VISA = new ContactlessCard("4761739001010010", "12/28", "DOE/JANE", "A0000000031010", "VISA CREDIT", -1);

    private BridgeHost host;
    private Plugin plugin;

    @Before
    public void setUp() throws Exception {
        host = new BridgeHost(null);
        plugin = host.load("RazerPaymentStatus");
    }

    /**
     * Puts value only when it is non-null, asserts that the call resolved and parses what follows
     * 'resolve '; a reject or a throw fails the test with the outcome text.
     */
    private JSONObject call(String method, String value) throws Exception {
        JSObject data = new JSObject();
        if (value != null) {
            data.put("value", value);
        }
        String outcome = host.call(plugin, method, data);
        assertTrue(outcome, outcome.startsWith("resolve "));
        return new JSONObject(outcome.substring("resolve ".length()));
    }

    private JSONObject pay(ContactlessCard card, String value) throws Exception {
        call("sdkstatus", IDS);
        // Held after sdkstatus returns and before starttrn, so it is read only when the payment
        // waits for a card.
        host.holdCard(ShadowCardIsoDep.tagOf(card, true));
        return call("starttrn", value);
    }

    @Test
    public void callFunResolvesCallRejectRejectsLoadLogsGivesTheLog() throws Exception {
        assertEquals("resolve {\"value\":\"haha\"}", host.call(plugin, "callFun", new JSObject()));
        assertEquals("reject Error parsing JSON", host.call(plugin, "callReject", new JSObject()));
        // A newly built activity reads the same log text that loadLogs resolves with.
        assertEquals(new RazerPaymentActivity().readLog(), call("loadLogs", null).getString("value"));
    }

    @Test
    public void sdkstatusInitialisesTheSdk() throws Exception {
        JSONObject status = call("sdkstatus", IDS);
        assertEquals("Successful", status.getString("Status"));
        assertEquals("3.5.0.38", status.getString("SDK Version"));
        assertFalse(status.getString("COTS ID").isEmpty());
    }

    @Test
    public void sdkstatusWithBadJsonGivesAnError() throws Exception {
        JSONObject status = call("sdkstatus", "[{\"Tid\":\"not json\"}]");
        // Tid holds no JSON, so parsing it fails and the resolved object carries the exception
        // text under Error and has no Status.
        assertTrue(status.getString("Error").startsWith("org.json.JSONException"));
        assertFalse(status.has("Status"));
    }

    @Test
    public void starttrnPaysWithTheTappedCard() throws Exception {
        JSONObject result = pay(VISA, "[{\"Amount\":\"10.50\",\"RefNumber\":\"R42\"}]");
        assertEquals("Successful", result.getString("Status"));
        assertEquals("Visa", result.getString("CardType"));
        assertEquals("10.50", result.getString("amountAuthorized"));
        assertTrue(result.getString("outcome").contains("Reference No :: R42"));
        assertFalse(result.getString("TransactionID").isEmpty());
        String events = String.join("\n", host.events);
        // No Present Sign event at 10.50; the 250.01 test below does get one.
        assertTrue(events, events.contains("Card detected") && events.contains("Card read completed") && events.contains("Authorising"));
        assertFalse(events, events.contains("Present Sign"));
    }

    @Test
    public void starttrnWithAReversalPendingCompletes() throws Exception {
        call("sdkstatus", IDS);
        // Set after one sdkstatus; pay calls sdkstatus again, and the payment still succeeds with
        // this reversal ID pending.
        SessionStore.sharedInstance().setSalesReversalTrxId("1234560016122600001");
        assertEquals("Successful", pay(VISA, "[{\"Amount\":\"10.50\"}]").getString("Status"));
    }

    @Test
    public void starttrnAboveTheLoginsCvmLimitAsksForASignature() throws Exception {
        // 10.50 gets no signature request and 250.01 gets one, so the limit lies between them.
        assertEquals("Successful", pay(VISA, "[{\"Amount\":\"250.01\"}]").getString("Status"));
        assertTrue(String.join("\n", host.events).contains("Present Sign"));
    }

    @Test
    public void starttrnWithAnExpiredCardFailsWith7005() throws Exception {
        // Only the expiry differs from VISA; the result carries 7005 while the outcome text reads
        // 7004.
        JSONObject result = pay(new ContactlessCard("4761739001010010", "12/20", "DOE/JANE", "A0000000031010", "VISA CREDIT", -1),
                "[{\"Amount\":\"10.50\"}]");
        assertEquals("Fail", result.getString("Status"));
        assertEquals(7005, result.getInt("onTransactionResult"));
        assertEquals("7004 - Transaction declined", result.getString("outcome"));
    }

    @Test
    public void canceltrnAbortsTheRunningPayment() throws Exception {
        call("sdkstatus", IDS);
        JSObject data = new JSObject();
        data.put("value", "[{\"Amount\":\"10.50\"}]");
        // No card is held, so start returns once reader mode waits for a card, with starttrn still
        // running on its worker.
        BridgeHost.Pending payment = host.start(plugin, "starttrn", data);
        assertEquals("resolve {\"Cancel_Status\":\"transaction successfully cancelled\"}", host.call(plugin, "canceltrn", new JSObject()));
        // canceltrn resolves first; outcome then waits for starttrn to settle, which it does with
        // 7005.
        JSONObject result = new JSONObject(host.outcome(payment).substring("resolve ".length()));
        assertEquals(7005, result.getInt("onTransactionResult"));
    }

    @Test
    public void uploadSignatureSendsTheLastPaymentsSignature() throws Exception {
        pay(VISA, "[{\"Amount\":\"10.50\"}]");
        JSObject data = new JSObject();
        // The signature goes under signing, not value, and comes back unchanged in the resolve.
        data.put("signing", "iVBORw0KGgo=");
        assertEquals("resolve {\"base64SignatureString\":\"iVBORw0KGgo=\",\"Status\":\"ok\"}", host.call(plugin, "uploadSignature", data));
    }

    @Test
    public void refundTrxRefundsThePayment() throws Exception {
        String id = pay(VISA, "[{\"Amount\":\"10.50\"}]").getString("TransactionID");
        // The refund reads the card again, so a second tag is held.
        host.holdCard(ShadowCardIsoDep.tagOf(VISA, true));
        JSONObject refund = call("refundTrx", "[{\"Amount\":\"10.50\",\"TrnxId\":\"" + id + "\"}]");
        assertEquals("yes", refund.getString("success"));
        assertTrue(refund.getString("outcome"), refund.getString("outcome").startsWith("Status :: 106 - Refunded\nTransaction ID :: " + id));
    }

    @Test
    public void refundTrxOfAnUnknownTransactionFails() throws Exception {
        call("sdkstatus", IDS);
        JSONObject refund = call("refundTrx", "[{\"Amount\":\"10.50\",\"TrnxId\":\"nope\"}]");
        assertEquals("no", refund.getString("success"));
        // The status code sits under this literal key, dots and colon included.
        assertEquals("5121", refund.getString("transactionOutcome.getStatusCode:"));
    }

    @Test
    public void refreshtokenLogsInAgain() throws Exception {
        call("sdkstatus", IDS);
        assertEquals("Successful", call("refreshtoken", IDS).getString("Status"));
    }
}
