/*
 * Every transaction button follows the same order. It reads its fields through field, which logs a
 * line and returns null when a field is empty. It then calls initSdk, builds MPOSTransactionParams
 * and hands a lambda to run. run logs the start, starts the SDK call on a new thread named after
 * the action, and sends the SDK's results and UI events back through log. log appends to the
 * shared LOG under its lock and posts the refreshed text to the UI thread, so it can be called
 * from any thread. Upload signature is the one action that calls the SDK directly on the UI
 * thread, without run.
 */
package io.sp.terminal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import io.sp.terminal.databinding.ActivityRazerPaymentBinding;

import my.com.elnefen.ssmpossdk.Environment;
import my.com.elnefen.ssmpossdk.SSMPOSSDK;
import my.com.elnefen.ssmpossdk.SSMPOSSDKConfiguration;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransaction;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransactionOutcome;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransactionParams;

/**
 * The payment screen. Its layout is bound through ActivityRazerPaymentBinding, and its log area
 * shows the log that readLog() returns. The log is kept for the whole app, so an instance made
 * with new (RazerPaymentPlugin makes one) reads the same log without the screen being open.
 * Each button runs its SDK call with the screen's fields, after initialising the SDK with the
 * user ID and developer ID, and writes the outcome to the log.
 */
public class RazerPaymentActivity extends AppCompatActivity {

    /**
     * Every read and write locks on this object, because worker threads and SDK callbacks append
     * to it while the UI thread reads or clears it.
     */
    private static final StringBuilder LOG = new StringBuilder();

    /** The card events' texts, as the plugin tells them. */
    private static final Map<Integer, String> EVENTS = Map.of(
            MPOSTransaction.UI_EVENT_PRESENT_CARD, "Present your card",
            MPOSTransaction.UI_EVENT_CARD_DETECTED, "Card detected",
            MPOSTransaction.UI_EVENT_CARD_READ, "Card read completed",
            MPOSTransaction.UI_EVENT_CARD_READ_FAILED, "Card read failed",
            MPOSTransaction.UI_EVENT_AUTHORISING, "Authorising",
            MPOSTransaction.UI_EVENT_SIGNATURE_REQUIRED, "Request Signature");

    /**
     * Set in onCreate and used by every handler and by log's view update.
     */
    private ActivityRazerPaymentBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRazerPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Shows whatever the shared log already holds, including lines written before this screen
        // was created.
        binding.tvLogArea.setText(readLog());

        binding.btnStartTrx.setOnClickListener(v -> {
            String amount = field(binding.edtAmtAuth, "Amount");
            // The && means initSdk runs only when an amount is present, so an empty amount logs
            // one line and stops.
            if (amount != null && initSdk()) {
                // The reference number is optional: empty text becomes "SS" followed by the
                // current millisecond clock value.
                String refNo = binding.edtRefNo.getText().toString().trim();
                MPOSTransactionParams params = MPOSTransactionParams.Builder.create()
                        .setReferenceNumber(refNo.isEmpty() ? "SS" + System.currentTimeMillis() : refNo)
                        .setAmount(amount)
                        .build();
                // The lambda captures the activity and passes it to the SDK from the worker thread
                // that run starts.
                run("Start transaction", events -> SSMPOSSDK.getInstance().getTransaction().startTransaction(this, params, events));
            }
        });
        binding.btnRefundTrx.setOnClickListener(v -> {
            String amount = field(binding.edtAmtAuth, "Amount");
            // Transaction ID is read only once an amount is present, so each click logs at most
            // one empty-field line.
            String trxId = amount == null ? null : field(binding.edtTrxID, "Transaction ID");
            if (trxId != null && initSdk()) {
                MPOSTransactionParams params = MPOSTransactionParams.Builder.create()
                        .setMPOSTransactionID(trxId)
                        .setAmount(amount)
                        .build();
                run("Refund", events -> SSMPOSSDK.getInstance().getTransaction().refundTransaction(this, params, events));
            }
        });
        binding.btnVoidTrx.setOnClickListener(v -> {
            String trxId = field(binding.edtTrxID, "Transaction ID");
            if (trxId != null && initSdk()) {
                // Void needs only the transaction ID and takes no amount.
                MPOSTransactionParams params = MPOSTransactionParams.Builder.create().setMPOSTransactionID(trxId).build();
                run("Void", events -> SSMPOSSDK.getInstance().getTransaction().voidTransaction(this, params, events));
            }
        });
        binding.btnGetTransactionStatus.setOnClickListener(v -> {
            String trxId = field(binding.edtTrxID, "Transaction ID");
            if (trxId != null && initSdk()) {
                MPOSTransactionParams params = MPOSTransactionParams.Builder.create().setMPOSTransactionID(trxId).build();
                run("Transaction status", events -> SSMPOSSDK.getInstance().getTransaction().getTransactionStatus(this, params, events));
            }
        });
        binding.btnSettlement.setOnClickListener(v -> {
            if (initSdk()) {
                // Settlement and token refresh take nothing beyond the activity and the events
                // listener.
                run("Settlement", events -> SSMPOSSDK.getInstance().getTransaction().performSettlement(this, events));
            }
        });
        binding.btnRefreshToken.setOnClickListener(v -> {
            if (initSdk()) {
                run("Refresh token", events -> SSMPOSSDK.getInstance().getTransaction().refreshToken(this, events));
            }
        });
        binding.btnUploadSignature.setOnClickListener(v -> {
            if (initSdk()) {
                try {
                    // The screen has no signature pad: a blank signature image is sent.
                    Bitmap blank = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
                    // A new ARGB_8888 bitmap is transparent, so it is filled with white before
                    // encoding.
                    blank.eraseColor(Color.WHITE);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality value of 100.
                    blank.compress(Bitmap.CompressFormat.PNG, 100, png);
                    // The image is sent as Base64 without line breaks, and any return value is not
                    // read. "sent" is logged once this call returns.
                    SSMPOSSDK.getInstance().getTransaction().uploadSignature(MPOSTransactionParams.Builder.create()
                            .setSignature(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).build());
                    log("Upload signature: sent");
                } catch (Exception e) {
                    log("Upload signature: " + e.getMessage());
                }
            }
        });
        binding.btnClearLog.setOnClickListener(v -> {
            // Clearing under the lock keeps a concurrent append from being half-lost. The view is
            // cleared directly because click handlers run on the UI thread.
            synchronized (LOG) {
                LOG.setLength(0);
            }
            binding.tvLogArea.setText("");
        });
    }

    /**
     * Returns a copy made under the lock. It does not touch binding, so it works on an instance
     * whose onCreate never ran.
     */
    public String readLog() {
        synchronized (LOG) {
            return LOG.toString();
        }
    }

    /** Appends a line to the log and shows the log. */
    private void log(String line) {
        synchronized (LOG) {
            LOG.append(line).append('\n');
        }
        // log may run on worker or SDK threads, so the view update is posted to the UI thread. The
        // log is read again at that point, which picks up any lines appended in the meantime.
        runOnUiThread(() -> binding.tvLogArea.setText(readLog()));
    }

    /** The field's text, or null (and a line in the log) when it is empty. */
    private String field(EditText edit, String name) {
        // The text is trimmed, so whitespace-only input counts as empty.
        String value = edit.getText().toString().trim();
        if (value.isEmpty()) {
            log(name + " is empty");
            return null;
        }
        return value;
    }

    /** Initialises the SDK with the user ID and developer ID, as the plugin's sdkstatus does. */
    private boolean initSdk() {
        String userId = field(binding.edtUserID, "User ID");
        // Developer ID is checked only after User ID passes, so a non-null developerId means both
        // are present.
        String developerId = userId == null ? null : field(binding.edtDeveloperID, "Developer ID");
        if (developerId == null) {
            return false;
        }
        try {
            // Runs on every button press and initialises again with the current field values,
            // always against Environment.PROD.
            SSMPOSSDK.init(this, SSMPOSSDKConfiguration.Builder.create()
                    .setUniqueID(userId)
                    .setDeveloperID(developerId)
                    .setEnvironment(Environment.PROD)
                    .build());
            // Returns true right after asking, without waiting for the permission result; 1000 is
            // the request code passed along.
            SSMPOSSDK.requestPermissionIfRequired(this, 1000);
            return true;
        } catch (Exception e) {
            log("SDK init failed: " + e);
            return false;
        }
    }

    /**
     * Lets each handler give run a lambda that starts its SDK call with the events listener that
     * run builds.
     */
    private interface Call {
        void start(MPOSTransaction.TransactionEvents events);
    }

    /** Runs the call off the UI thread and logs its card events and its outcome. */
    private void run(String name, Call call) {
        log(name + ": started");
        // Both callbacks only log, so they may arrive on any thread.
        MPOSTransaction.TransactionEvents events = new MPOSTransaction.TransactionEvents() {
            @Override
            public void onTransactionResult(int result, MPOSTransactionOutcome outcome) {
                log(name + ": " + describe(result, outcome));
            }

            @Override
            public void onTransactionUIEvent(int event) {
                // Unknown event codes are logged in hex; for example, 18 becomes "event 0x12".
                log(name + ": " + EVENTS.getOrDefault(event, "event 0x" + Integer.toHexString(event)));
            }
        };
        // Exceptions that the call throws before returning are logged here, while results that
        // arrive later come through events.
        new Thread(() -> {
            try {
                call.start(events);
            } catch (Exception e) {
                log(name + ": " + e);
            }
        }, name).start();
    }

    private static String describe(int result, MPOSTransactionOutcome outcome) {
        // Each non-null outcome part is appended in a fixed order: status code, message,
        // transaction, amount, then card. For example, a failed result r with only a message M
        // gives "Failed (r) - M".
        StringBuilder text = new StringBuilder(result == MPOSTransaction.RESULT_SUCCESS ? "Successful" : "Failed (" + result + ")");
        if (outcome != null) {
            if (outcome.getStatusCode() != null) {
                text.append(" status ").append(outcome.getStatusCode());
            }
            if (outcome.getStatusMessage() != null) {
                text.append(" - ").append(outcome.getStatusMessage());
            }
            if (outcome.getTransactionID() != null) {
                text.append(", transaction ").append(outcome.getTransactionID());
            }
            if (outcome.getAmountAuthorized() != null) {
                text.append(", amount ").append(outcome.getAmountAuthorized());
            }
            if (outcome.getCardNo() != null) {
                // The card type appears only with a card number; when the number is null, the type
                // is left out too.
                text.append(", card ").append(outcome.getCardType()).append(' ').append(outcome.getCardNo());
            }
        }
        return text.toString();
    }
}
