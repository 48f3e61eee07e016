/*
 * Uses the real payment screen under Robolectric with NFC present and switched on: fields are
 * filled through the view binding, buttons are clicked and results are read from the activity's
 * log. press turns the main looper until an action's outcome line shows up, tapping a held card
 * once the phone enters reader mode, much as BridgeHost does for plugins. pay runs a whole payment
 * and pulls the transaction ID from its outcome line, so the refund, status, void, settlement and
 * signature tests each start from a fresh payment.
 */
package io.sp.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import io.sp.terminal.databinding.ActivityRazerPaymentBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import emvcard.ContactlessCard;

/** The payment screen used as a user would: fields filled, buttons pressed, the log read. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class RazerPaymentActivityTest {

    private static final ContactlessCard VISA = new ContactlessCard("4761739001010010", "12/28", "DOE/JANE", "A0000000031010", "VISA CREDIT", -1);

    /** A card event's line, which comes before the call's outcome. */
    private static final Pattern EVENT = Pattern.compile(": (Present your card|Card detected|Card read completed|Card read failed|Authorising|Request Signature)$");

    private RazerPaymentActivity activity;
    private ActivityRazerPaymentBinding screen;
    /**
     * Card to tap the next time press sees reader mode; it is cleared when tapped, so each hold is
     * read once.
     */
    private Tag heldCard;

    @Before
    public void setUp() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        activity = Robolectric.buildActivity(RazerPaymentActivity.class).setup().get();
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // bind throws when any view the binding looks up is missing from the layout
        screen = ActivityRazerPaymentBinding.bind(content.getChildAt(0));
        // Clears any log already there, so the exact-log asserts and the log offsets in press see
        // only this test's lines.
        screen.btnClearLog.performClick();
        screen.edtUserID.setText("u1");
        screen.edtDeveloperID.setText("d1");
    }

    /** Presses the button and turns the main looper (tapping the held card) until the log has an outcome line starting with the prefix. */
    private String press(Button button, String prefix) {
        // Offset into the log before the click; only lines after it count, so earlier outcomes
        // with the same prefix are ignored.
        int before = activity.readLog().length();
        button.performClick();
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            // Math.min keeps substring in range if the log has shrunk below the saved offset; each
            // log line ends with a newline, so the offset falls on a line start.
            for (String line : activity.readLog().substring(Math.min(before, activity.readLog().length())).split("\n")) {
                // Skips the ': started' line and card event lines that share the prefix: with
                // prefix 'Refund: ', the line 'Refund: Card detected' matches the prefix but also
                // EVENT, so the loop keeps waiting for the real outcome.
                if (line.startsWith(prefix) && !line.endsWith(": started") && !EVENT.matcher(line).find()) {
                    // One more idle lets work already posted to the main looper run before the
                    // test asserts on the screen.
                    shadowOf(Looper.getMainLooper()).idle();
                    return line;
                }
            }
            Tag card = heldCard;
            if (card != null && shadowOf(NfcAdapter.getDefaultAdapter(activity)).isInReaderMode()) {
                heldCard = null;
                // Delivered on its own thread, as the NFC service does, while this thread keeps
                // idling the looper for whatever the read posts to the main thread.
                new Thread(() -> shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(card), "NfcService").start();
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no '" + prefix + "' in the log:\n" + activity.readLog());
    }

    /** Pays the amount with the held card and gives the transaction ID. */
    private String pay(String amount) {
        screen.edtAmtAuth.setText(amount);
        // Held before the click; press taps it once the payment puts the phone in reader mode.
        heldCard = ShadowCardIsoDep.tagOf(VISA, true);
        String line = press(screen.btnStartTrx, "Start transaction: Successful");
        // Takes the token after 'transaction ' up to the next comma in the outcome line.
        Matcher id = Pattern.compile("transaction (\\S+),").matcher(line);
        assertTrue(line, id.find());
        return id.group(1);
    }

    @Test
    public void startTransactionPaysWithTheTappedCardAndLogsIt() {
        pay("10.50");
        String log = activity.readLog();
        assertTrue(log, log.contains("Start transaction: Card detected\nStart transaction: Card read completed\nStart transaction: Authorising"));
        assertTrue(log, log.contains("amount 10.50, card Visa"));
        assertEquals(log, screen.tvLogArea.getText().toString());
    }

    @Test
    public void refundRefundsAPayment() {
        screen.edtTrxID.setText(pay("12.00"));
        // A refund reads the card again, so a new tag is held after pay has used up the first.
        heldCard = ShadowCardIsoDep.tagOf(VISA, true);
        String line = press(screen.btnRefundTrx, "Refund: ");
        assertTrue(line, line.startsWith("Refund: Successful status 106"));
    }

    @Test
    public void transactionStatusGivesThePaymentsStatus() {
        String id = pay("10.50");
        screen.edtTrxID.setText(id);
        assertEquals("Transaction status: Successful status 100, transaction " + id + ", amount 10.50",
                press(screen.btnGetTransactionStatus, "Transaction status"));
    }

    @Test
    public void voidVoidsThePayment() {
        String id = pay("10.50");
        screen.edtTrxID.setText(id);
        assertEquals("Void: Successful, transaction " + id, press(screen.btnVoidTrx, "Void"));
        String status = press(screen.btnGetTransactionStatus, "Transaction status");
        // After voiding, the same payment reports status 102 instead of the 100 seen right after
        // paying.
        assertTrue(status, status.startsWith("Transaction status: Successful status 102"));
    }

    @Test
    public void settlementClosesTheBatch() {
        screen.edtTrxID.setText(pay("10.50"));
        assertEquals("Settlement: Successful", press(screen.btnSettlement, "Settlement"));
        // a settled transaction is no longer in the open batch
        assertEquals("Transaction status: Failed (7005) status 5121 - Invalid reference number.",
                press(screen.btnGetTransactionStatus, "Transaction status"));
    }

    @Test
    public void refreshTokenLogsInAgain() {
        assertEquals("Refresh token: Successful", press(screen.btnRefreshToken, "Refresh token"));
    }

    @Test
    public void uploadSignatureSendsTheLastPaymentsSignature() {
        pay("10.50");
        assertEquals("Upload signature: sent", press(screen.btnUploadSignature, "Upload signature"));
    }

    @Test
    public void clearLogEmptiesTheLogAndItsArea() {
        // edtAmtAuth was never filled, so the click logs the refusal at once, with no looper
        // turns.
        screen.btnStartTrx.performClick();
        assertEquals("Amount is empty\n", activity.readLog());
        screen.btnClearLog.performClick();
        assertEquals("", activity.readLog());
        assertEquals("", screen.tvLogArea.getText().toString());
    }

    @Test
    public void anEmptyAmountIsRefused() {
        screen.edtAmtAuth.setText("");
        assertEquals("Amount is empty", press(screen.btnStartTrx, "Amount"));
        // The refusal is the only line: no ': started' line comes before it.
        assertEquals("Amount is empty\n", activity.readLog());
    }
}
