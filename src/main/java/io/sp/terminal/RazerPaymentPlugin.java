/*
 * Bridges a card-payment SDK to a Capacitor web app through plugin methods that each read a JSON
 * array string from the call, take fields from its first object, drive the SSMPOSSDK singleton and
 * resolve the call with a JSObject. SSMPOSSDK.init appears only in sdkstatus, so the token,
 * payment, cancel, signature and refund methods rely on it having run first. SDK results arrive in
 * callbacks, often posted to the UI thread through SharedHandler; they fill a shared result object
 * and count down a CountDownLatch that the calling thread waits on before resolving. During a
 * payment, progress goes to the web side as "onCardStatusChanged" events, and fields such as
 * edtRefNo, edtAmtAuth, card_status, _transactionOutcome and isTrxRunning keep state between
 * calls.
 */
package io.sp.terminal;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.nfc.NfcAdapter;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.ssmpossdk.Environment;
import my.com.elnefen.ssmpossdk.SSMPOSSDK;
import my.com.elnefen.ssmpossdk.SSMPOSSDKConfiguration;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransaction;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransactionOutcome;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransactionParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Capacitor registers the plugin under the name in the annotation, and the web side reaches each
 * PluginMethod below through that name.
 */
@NativePlugin
@CapacitorPlugin(
        name = "RazerPaymentStatus"
)
public class RazerPaymentPlugin extends Plugin {
    /**
     * Used only by loadLogs, which asks it for a log string.
     */
    RazerPaymentActivity razerPaymentActivity = new RazerPaymentActivity();
    String cardStatus;
    /**
     * Set to null when each starttrn begins, then set to the SDK outcome in that transaction's
     * result callback before the result is handled on the UI thread.
     */
    public MPOSTransactionOutcome _transactionOutcome;
    /**
     * Amount string from the most recent starttrn, passed unchanged to the SDK as the amount to
     * authorise.
     */
    public String edtAmtAuth;
    /**
     * Reference number of the most recent starttrn: the caller's RefNumber when one is given,
     * otherwise "SS" followed by the millisecond count from Calendar.
     */
    public String edtRefNo;
    /**
     * Last progress text, updated next to each "onCardStatusChanged" event. The stored text can
     * differ from the event's payload, for example "Authorising..." here against "Authorising" in
     * the event, or "Request Signature" against "Present Sign".
     */
    String card_status = "Please press Start Transition";
    /**
     * Written from the plugin thread, the starttrn worker thread and UI-thread callbacks, so
     * volatile makes each write visible to the other threads.
     */
    public volatile boolean isTrxRunning = false;
    /**
     * Status codes compared as strings in mapStatusCode, so an SDK code matches only when the text
     * is identical; for example "104" maps to "Settled".
     */
    public static final String TRX_STATUS_APPROVED = "100";
    public static final String TRX_STATUS_REVERSED = "101";
    public static final String TRX_STATUS_VOIDED = "102";
    public static final String TRX_STATUS_PENDING_SIGNATURE = "103";
    public static final String TRX_STATUS_SETTLED = "104";
    public static final String TRX_STATUS_PENDING_TC =      "105";
    public static final String TRX_STATUS_REFUNDED = "106";


    @Override
    protected void handleOnStart() {
        super.handleOnStart();
    }



    /**
     * Runs on the plugin call's thread and resolves with whatever readLog returns, under the key
     * "value".
     */
    @PluginMethod
    public void loadLogs(PluginCall call) {
        Log.e("6666666666666","hhhhhhhhhh");
       String res = razerPaymentActivity.readLog();
        Log.e("6666666666666",res);
        JSObject ret = new JSObject();
        ret.put("value", res);
        call.resolve(ret);
    }

    /**
     * Needs no input and resolves every call with the fixed value "haha".
     */
    @PluginMethod
    public void callFun(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("value", "haha");
        call.resolve(ret);
    }

    /**
     * Rejects every call with the message "Error parsing JSON", whatever the input.
     */
    @PluginMethod
    public void callReject(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("value", "haha");
        call.reject("Error parsing JSON");
    }


    ///***Payment***///

    @PluginMethod
    public void sdkstatus(PluginCall call) {

        // Expects "value" to hold a JSON array whose first object has a "Tid" string, which itself
        // holds JSON with UserID, DeveloperID and SetLibGooglePlayProjNum. If any key is missing,
        // a JSONException jumps to the catch at the end, and the call resolves with only an
        // "Error" entry.
        final Context context = getContext();
        String userDetail = call.getString("value");
        JSONArray jsonArray = null;
        final JSObject ret = new JSObject();
        try {
            jsonArray = new JSONArray(userDetail);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String tid = jsonObject.getString("Tid");

            // "Tid" carries its IDs as a JSON string rather than a nested object, so it is parsed
            // a second time.
            JSONObject ids = new JSONObject(tid);
            String productionUniqueID = ids.getString("UserID");
            String productionDeveloperID = ids.getString("DeveloperID");
            String libGooglePlayProjNum = ids.getString("SetLibGooglePlayProjNum");

            // A count of one is enough: the UI-thread runnable counts it down on both the success
            // and the failure path, which releases the await below.
            final CountDownLatch latch = new CountDownLatch(1);

            // SDK initialisation and the permission request are posted to the UI thread, while
            // this thread blocks on the latch until that work finishes.
            SharedHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The timeout and interval products evaluate to 10000 for the read
                        // timeout, 300000 for the refresh interval and 30000 for the connection
                        // timeout. The unique and developer IDs and the project number come from
                        // the parsed "Tid" object.
                        SSMPOSSDKConfiguration sdkConfiguration = SSMPOSSDKConfiguration.Builder.create()
                                .setAttestationHost("https://tamserver.fasspay.com:9441/fasspay/api")
                              .setAttestationHostCertPinning("sha256/Pnf3MmT8TYBTdSpaDJ1cPY/wZo3UkeQgJUXnOwhTeLc=")
                              .setAttestationHostReadTimeout(10 * 1000)
                               .setAttestationRefreshInterval(5 * 60 * 1000)
                                .setAttestationStrictHttp(true)
                               .setAttestationConnectionTimeout(30 * 1000)
                                .setLibGooglePlayProjNum(libGooglePlayProjNum)
                               .setLibAccessKey("YOUR_LIB_ACCESS_KEY")
                               .setLibSecretKey("YOUR_LIB_SECRET_KEY")
                                .setUniqueID(productionUniqueID)
                                .setDeveloperID(productionDeveloperID)
                                .setEnvironment(Environment.PROD)
                       .build();

                        // Init
                        SSMPOSSDK.init(context, sdkConfiguration);

                        //Permission
                        if (!SSMPOSSDK.hasRequiredPermission(context)) {
                            // Casting to Activity throws ClassCastException when the context is
                            // not an Activity, and the catch below turns that into a "Failed"
                            // result. The permission answer is not awaited, so Status reports
                            // "Successful" whatever the user chooses.
                            SSMPOSSDK.requestPermissionIfRequired((Activity) context, 1000);
                        }

                        try
                        {
                            // Keys on success are Status, "SDK Version", "COTS ID" and Error, with
                            // Error set to "NA".
                            ret.put("Status", "Successful");
                            ret.put("SDK Version", SSMPOSSDK.getInstance().getSdkVersion());
                            ret.put("COTS ID", SSMPOSSDK.getInstance().getCotsId());
                            ret.put("Error", "NA");

                        }
                        finally
                        {
                            // The finally releases the latch even if getSdkVersion or getCotsId
                            // throws. That exception then reaches the outer catch, which
                            // overwrites the keys with "Failed" values and counts down again; the
                            // second countDown does nothing because the count is already zero.
                            latch.countDown();
                        }

                    }
                    catch(Exception e)
                    {
                        // Any exception from building the configuration, from init or from the
                        // permission request ends here, and the call then resolves with Status
                        // "Failed" and the exception text under Error.
                        e.printStackTrace();

                        try
                        {
                            ret.put("Status", "Failed");
                            ret.put("SDK Version", "NA");
                            ret.put("COTS ID", "NA");
                            ret.put("Error", e.toString());
                        }
                        finally
                        {

                            latch.countDown();
                        }

                    }
                }
            });

            try {
                // An interrupt is only printed, and the call still resolves with whatever ret
                // holds at that moment.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            call.resolve(ret);

        } catch (JSONException e) {
            // JSON errors resolve the call instead of rejecting it, so the web side must look for
            // the "Error" key to detect them.
            e.printStackTrace();
            ret.put("Error", e.toString());
            call.resolve(ret);
        }



    }

    @PluginMethod
    public void refreshtoken(PluginCall call) {
        // Reads the same nested "Tid" input as sdkstatus, and needs SSMPOSSDK to be initialised
        // already.
        final Context context = getContext();
        String userDetail = call.getString("value");
        JSONArray jsonArray = null;
        final JSObject ret = new JSObject();
        try {
            jsonArray = new JSONArray(userDetail);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String tid = jsonObject.getString("Tid");

            JSONObject ids = new JSONObject(tid);
            String productionUniqueID = ids.getString("UserID");
            String productionDeveloperID = ids.getString("DeveloperID");
            // The value is read but not kept, so it only makes a missing SetLibGooglePlayProjNum
            // fail with a JSONException.
            ids.getString("SetLibGooglePlayProjNum");

        // Counted down once in whichever branch of onTransactionResult runs.
        final CountDownLatch latch = new CountDownLatch(1);

        // Writing the IDs into the live SDK configuration before refreshToken makes the refresh
        // use the IDs from this call, and they stay there for later SDK calls.
        SSMPOSSDK.getInstance().getSSMPOSSDKConfiguration().uniqueID = productionUniqueID;
        SSMPOSSDK.getInstance().getSSMPOSSDKConfiguration().developerID = productionDeveloperID;
        // refreshToken returns through the callbacks below. onTransactionUIEvent ignores its
        // events, and only onTransactionResult affects the result.
        SSMPOSSDK.getInstance().getTransaction().refreshToken((Activity) context, new MPOSTransaction.TransactionEvents() {
            @Override
            public void onTransactionUIEvent(final int event) {
                //do nothing
            }

            @Override
            public void onTransactionResult(final int result, MPOSTransactionOutcome mposTransactionOutcome) {
                // On success, startTrx runs before the result is built. It may show the NFC dialog
                // and sets isTrxRunning.
                if (result == MPOSTransaction.RESULT_SUCCESS) {
                    startTrx(context);
                    try
                    {
                        // The later puts replace the status code and message with "NA", so a
                        // successful refresh resolves with "NA" under both keys.
                        ret.put("Status", "Successful");
                        ret.put("onTransactionResult", result);
                        ret.put("transactionOutcomeCodeStatus", mposTransactionOutcome.getStatusCode());
                        ret.put("transactionOutcomeCodeMessage", mposTransactionOutcome.getStatusMessage());
                        ret.put("transactionOutcomeCodeStatus", "NA");
                        ret.put("transactionOutcomeCodeMessage", "NA");
                    }
                    finally
                    {
                        latch.countDown();
                    }



                } else if (mposTransactionOutcome != null) {

                    try
                    {
                        // A failure with an outcome resolves with Status "Error",
                        // onTransactionResult "Fail" and the SDK's status code and message.
                        ret.put("Status", "Error");
                        ret.put("onTransactionResult", "Fail");
                        ret.put("transactionOutcomeCodeStatus", mposTransactionOutcome.getStatusCode());
                        ret.put("transactionOutcomeCodeMessage", mposTransactionOutcome.getStatusMessage());


                    }
                    finally
                    {
                        latch.countDown();
                    }

                } else {
                    // A failure without an outcome resolves with only the marker "confuse": "yes"
                    // and no Status key.
                    ret.put("confuse", "yes");
                    latch.countDown();
                }

            }
        });

            try {
                // Blocks until one of the three branches above has counted down.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            call.resolve(ret);

        } catch (JSONException e) {
            e.printStackTrace();
            ret.put("Error", e.toString());
            call.resolve(ret);
        }



    }

    /*
    * Checks NFC and permissions and marks a transaction as running.
    * */
    public void startTrx(final Context context) {
        // When NFC is missing or switched off, this returns before touching isTrxRunning. In the
        // switched-off case, isNfcEnabled has already queued a dialog.
        if (!isNfcEnabled(context)) {
            return;
        }

        // The flag is raised before the permission check and lowered again if permissions are not
        // ready yet.
        toggleTransactionRunning(true);

        // Uses the same request code, 1000, that sdkstatus passes; a false result means
        // permissions are still outstanding.
        boolean isReady = SSMPOSSDK.requestPermissionIfRequired((Activity) context, 1000);

        if (!isReady) {

            toggleTransactionRunning(false);

            return;
        }


        Thread transactionExecutor = new Thread() {
            @Override
            public void run() {

            }
        };
        transactionExecutor.start();
    }

    /**
     * Only writes the flag. It is called from startTrx, from starttrn when the amount is not
     * positive and after every payment result, and from canceltrn.
     */
    private void toggleTransactionRunning(final boolean isStart) {
        if (isStart) {
            isTrxRunning = true;
        } else {
            isTrxRunning = false;
        }
    }

    /**
     * Returns true only when the device has an NFC adapter and it is enabled.
     */
    public boolean isNfcEnabled(final Context context) {

            /*Get default NFC adapter*/
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);

            /*Check is NFC present on hardware*/
        if (mNfcAdapter == null) {

            // A null default adapter means the device has no NFC hardware, so this returns false
            // without showing anything.
            return false;
        }
            /*Check is NFC enabled or disabled*/
        if (mNfcAdapter.isEnabled()) {

            return true;
        } else {

            // The dialog is posted to the UI thread and this method returns false at once, without
            // waiting for the user. setCancelable(false) means the dialog can only be closed with
            // one of its two buttons.
            SharedHandler.runOnUiThread(() -> new AlertDialog.Builder(context)
                    .setMessage(R.string.ALERT_NFC_NOT_ENABLE)
                    .setPositiveButton(R.string.ALERT_BTN_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton(R.string.BTN_SETTINGS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // resolveActivity checks that some activity can handle the intent
                            // before it is started, which avoids an ActivityNotFoundException.
                            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);

                            if (intent.resolveActivity(context.getPackageManager()) != null) {

                                context.startActivity(intent);

                            } else {

                                // Falls back to the general settings screen when no activity
                                // handles the NFC settings screen.
                                intent = new Intent(Settings.ACTION_SETTINGS);

                                if (intent.resolveActivity(context.getPackageManager()) != null) {

                                    context.startActivity(intent);

                                } else {

                                    // Shown only when neither settings screen can be opened.
                                    new AlertDialog.Builder(context)
                                            .setMessage(R.string.ALERT_NOT_SUPPORTED_MSG)
                                            .setCancelable(true)
                                            .setPositiveButton(R.string.ALERT_BTN_OK, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show());
        }

        // Reached only after the disabled-NFC dialog has been queued.
        return false;
    }

    ///***Payment***///
/*Pay Now I/O Method Start*/
    @PluginMethod
    public void starttrn(final PluginCall call) {

        // The whole payment runs on a new thread because it blocks on the latch until the SDK
        // reports a result; the plugin call is resolved from that thread.
        new Thread(new Runnable() {
            public void run() {
                final Context context = getContext();
                String userDetail = call.getString("value");
                Log.e("666666666666666",userDetail);
                JSONArray jsonArray = null;
                final JSObject ret = new JSObject();
                try {
                    // The first array object must have "Amount"; "RefNumber" is optional.
                    jsonArray = new JSONArray(userDetail);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String amount = jsonObject.getString("Amount");
                    String refNumber = null;
                    if (jsonObject.has("RefNumber")){
                         refNumber = jsonObject.getString("RefNumber");
                    }

                    //static referenceNumber ->> "SStimestamp"
                            /*Generate Reference Number*/
                            edtRefNo = "SS" + Calendar.getInstance().getTimeInMillis();


                    // A caller-supplied RefNumber replaces the generated "SS" reference.
                    if (refNumber!=null)
                    {
                        edtRefNo = refNumber;
                    }


                    // The "Please Scan Card" event goes out before the SDK transaction starts.
                    card_status = "Please Scan Card";
                    final JSObject ret2 = new JSObject();
                    ret2.put("Payment_Status", "Please Scan Card");
                    notifyListeners("onCardStatusChanged", ret2);

                    edtAmtAuth = amount;

                    final CountDownLatch latch = new CountDownLatch(1);

                    // An amount of zero or less, such as "0", only lowers isTrxRunning. Execution
                    // still continues and passes that amount to the SDK below.
                    if (edtAmtAuth != null && Double.parseDouble(edtAmtAuth) <= 0) {
                        toggleTransactionRunning(false);

                    }

                    try {
                        // Cleared so that an outcome from the previous transaction is not read
                        // while this one runs.
                        _transactionOutcome = null;

                        // The reference number and the amount string are the only transaction
                        // parameters set.
                        final MPOSTransactionParams transactionParams =
                                MPOSTransactionParams.Builder.create()
                                        .setReferenceNumber(edtRefNo)
                                        .setAmount(edtAmtAuth)
                                        .build();

/*********************************************AUTH*************************************************/
                        SSMPOSSDK.getInstance().getTransaction().
                                /*Start transaction with this method*/
                startTransaction((Activity) context,
                        transactionParams,
                        new MPOSTransaction.TransactionEvents() {

                            // Runs once per transaction with the final result. The outcome is
                            // stored right away, while the result object is built and the latch
                            // released in a runnable on the UI thread.
                            @Override
                            public void onTransactionResult(final int result, MPOSTransactionOutcome transactionOutcome) {
                                _transactionOutcome = transactionOutcome;

                                SharedHandler.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String outcomeTxt = "";

                                        // On success, outcomeTxt becomes a multi-line text with
                                        // one "Label :: value" line for each outcome field. The
                                        // last line has no trailing newline.
                                        if (result == MPOSTransaction.RESULT_SUCCESS) {
                                            outcomeTxt += "Transaction ID :: "
                                                    + transactionOutcome.getTransactionID() + "\n";

                                            outcomeTxt += "Reference No :: "
                                                    + transactionOutcome.getReferenceNo() + "\n";

                                            outcomeTxt += "Approval code :: "
                                                    + transactionOutcome.getApprovalCode() + "\n";

                                            outcomeTxt += "Card number :: "
                                                    + transactionOutcome.getCardNo() + "\n";

                                            outcomeTxt += "Card type :: "
                                                    + transactionOutcome.getCardType() + "\n";

                                            outcomeTxt += "Cardholder name :: "
                                                    + transactionOutcome.getCardHolderName() + "\n";

                                            outcomeTxt += "Acquirer ID :: "
                                                    + transactionOutcome.getAcquirerID() + "\n";

                                            outcomeTxt += "Contactless CVM Type :: "
                                                    + transactionOutcome.getContactlessCVMType() + "\n";

                                            outcomeTxt += "RRN :: "
                                                    + transactionOutcome.getRrefNo() + "\n";
                                            outcomeTxt += "Trace No :: "
                                                    + transactionOutcome.getTraceNo() + "\n";
                                            // A fixed marker line that goes into the text between
                                            // the trace number and the date-time.
                                            outcomeTxt += "ENDING :: " + "SYSTREM 3" + "\n";
                                            outcomeTxt += "Transaction Date Time UTC :: "
                                                    + transactionOutcome.getTransactionDateTime() + "\n";
                                            outcomeTxt += "amountAuthorized :: "
                                                    + transactionOutcome.getAmountAuthorized() + "\n";
                                            outcomeTxt += "cardHolderName :: "
                                                    + transactionOutcome.getCardHolderName();

                                            try
                                            {
                                                // Beyond the summary text, only TransactionID,
                                                // CardType, amountAuthorized and the numeric result
                                                // are returned as separate keys;
                                                // onTransactionOutCome is "NA".
                                                ret.put("Status", "Successful");
                                                ret.put("TransactionID", transactionOutcome.getTransactionID());
                                                ret.put("CardType", transactionOutcome.getCardType());
                                                ret.put("amountAuthorized", transactionOutcome.getAmountAuthorized());
                                                ret.put("onTransactionResult", result);
                                                ret.put("onTransactionOutCome", "NA");
                                                ret.put("outcome", outcomeTxt);
                                            }
                                            finally
                                            {
                                                latch.countDown();
                                            }

                                        } else if (result == MPOSTransaction.RESULT_FAILED) {

                                            // On failure, the text starts as "code - message",
                                            // taken from the outcome's status code and status
                                            // message.
                                            outcomeTxt = transactionOutcome.getStatusCode() + " - " + transactionOutcome.getStatusMessage();

                                            if (transactionOutcome != null) {

                                                // Transaction details are added to the failure text
                                                // only when the outcome carries a non-empty
                                                // transaction ID.
                                                if (transactionOutcome.getTransactionID() != null && transactionOutcome.getTransactionID().length() > 0) {
                                                    outcomeTxt += "\n" + "Transaction ID :: "
                                                            + transactionOutcome.getTransactionID() + "\n";

                                                    outcomeTxt += "Reference No :: "
                                                            + transactionOutcome.getReferenceNo() + "\n";

                                                    outcomeTxt += "Approval code :: "
                                                            + transactionOutcome.getApprovalCode() + "\n";

                                                    outcomeTxt += "Card number :: "
                                                            + transactionOutcome.getCardNo() + "\n";


                                                    outcomeTxt += "Cardholder name :: "
                                                            + transactionOutcome.getCardHolderName() + "\n";

                                                    outcomeTxt += "Acquirer ID :: "
                                                            + transactionOutcome.getAcquirerID() + "\n";


                                                    outcomeTxt += "RRN :: "
                                                            + transactionOutcome.getRrefNo() + "\n";
                                                    outcomeTxt += "Trace No :: "
                                                            + transactionOutcome.getTraceNo() + "\n";
                                                    outcomeTxt += "Transaction Date Time UTC :: "
                                                            + transactionOutcome.getTransactionDateTime();
                                                }
                                            }
                                            try
                                            {
                                                // onTransactionOutCome holds the SDK status code
                                                // here, while on success it holds "NA".
                                                ret.put("Status", "Fail");
                                                ret.put("onTransactionResult", result);
                                                ret.put("onTransactionOutCome", transactionOutcome.getStatusCode());
                                                ret.put("outcome", outcomeTxt);



                                            }
                                            finally
                                            {

                                                latch.countDown();
                                            }

                                        } else {

                                            // Any result code other than success or failure
                                            // resolves with Status "Fail" and the marker
                                            // "unknown".
                                            ret.put("Status", "Fail");
                                            ret.put("unknown", "yes");
                                            latch.countDown();
                                        }

                                        // Lowered after every one of the three branches, on the UI
                                        // thread.
                                        toggleTransactionRunning(false);

                                    }
                                });
                            }

                            // Each recognised UI event updates card_status and sends an
                            // "onCardStatusChanged" event with a Payment_Status text. Event codes
                            // that match no branch are ignored.
                            @Override
                            public void onTransactionUIEvent(final int event) {


                                SharedHandler.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (event == MPOSTransaction.UI_EVENT_SIGNATURE_REQUIRED) {
                                            card_status="Request Signature";
                                            final JSObject ret1 = new JSObject();
                                            ret1.put("Payment_Status", "Present Sign");
                                            notifyListeners("onCardStatusChanged", ret1);

                                        } else if (event == MPOSTransaction.UI_EVENT_CARD_READ) {
                                            // Sets up a tone generator at volume 100 on the music
                                            // stream; the tone plays for 500 ms as feedback when a
                                            // card is read.
                                            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
                                            toneGenerator.startTone(11, 500);

                                            // Get instance of Vibrator from current Context
                                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                                            // Vibrate for 200 milliseconds
                                            if (vibrator.hasVibrator()) {
                                                // A one-shot 200 ms vibration at the default
                                                // strength; VibrationEffect.createOneShot needs API
                                                // level 26 or higher.
                                                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                            }

                                            card_status="Card read completed";
                                            final JSObject ret1 = new JSObject();
                                            ret1.put("Payment_Status", "Card read completed");
                                            notifyListeners("onCardStatusChanged", ret1);
                                        } else if (event == MPOSTransaction.UI_EVENT_CARD_READ_FAILED) {
                                            card_status="Card read failed";
                                            final JSObject ret1 = new JSObject();
                                            ret1.put("Payment_Status", "Card read failed");
                                            notifyListeners("onCardStatusChanged", ret1);
                                        } else if (event == MPOSTransaction.UI_EVENT_AUTHORISING) {
                                            card_status="Authorising...";

                                            final JSObject ret1 = new JSObject();
                                            ret1.put("Payment_Status", "Authorising");
                                            notifyListeners("onCardStatusChanged", ret1);


                                        }
                                        else if (event == MPOSTransaction.UI_EVENT_PRESENT_CARD) {
                                            card_status="Present your card";
                                            final JSObject ret1 = new JSObject();
                                            ret1.put("Payment_Status", "Present your card");
                                            notifyListeners("onCardStatusChanged", ret1);
                                        } else if (event == MPOSTransaction.UI_EVENT_CARD_DETECTED) {
                                            card_status="Card detected";
                                            final JSObject ret1 = new JSObject();
                                            ret1.put("Payment_Status", "Card detected");
                                            notifyListeners("onCardStatusChanged", ret1);
                                        }

                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // If starting the transaction throws, the latch is released so this thread
                        // does not wait forever. ret is still empty at that point, so the call
                        // resolves with an empty object.
                        latch.countDown();
                    }
/*********************************************AUTH*************************************************/



                    try
                    {
                        // Waits until the result runnable on the UI thread, or the catch above,
                        // counts down.
                        latch.await();
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    call.resolve(ret);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A JSON error, such as a missing "Amount", resolves with an "Error" key and
                    // never starts a transaction.
                    ret.put("Error", e.toString());
                    call.resolve(ret);
                }
            }
        }).start();






    }

    @PluginMethod
    public void canceltrn(final PluginCall call) {
        // Lowers isTrxRunning first, whatever happens next, and resolves at once on this thread
        // with a Cancel_Status text.
        String cancel_status = "";
        try{
            toggleTransactionRunning(false);
            // The "successfully cancelled" text only records that abortTransaction was called
            // without throwing; it is not a result reported by the SDK.
            if (SSMPOSSDK.getInstance().getTransaction() != null) {
                SSMPOSSDK.getInstance().getTransaction().abortTransaction();
                cancel_status = "transaction successfully cancelled";

            } else {
                cancel_status = "Transaction is null. Unable to cancel transaction.";

            }
        }catch(NullPointerException e){
            // A NullPointerException anywhere in the SDK chain gives the error text instead of
            // failing the plugin call.
            e.printStackTrace();
            cancel_status = "Error occurred while canceling transaction";
        }


        final JSObject ret = new JSObject();
        ret.put("Cancel_Status", cancel_status);
        call.resolve(ret);
    }


    /*Pay Now I/O Method End*/

    @PluginMethod
    public void uploadSignature(PluginCall call) {

        // Reads the key "signing" rather than "value", and echoes the string back under
        // base64SignatureString whatever the outcome.
        String signing_data = call.getString("signing");
        final JSObject ret = new JSObject();
        ret.put("base64SignatureString", signing_data);

        try {
            // The parameters carry only the signature; no transaction ID or amount is set.
            MPOSTransactionParams transactionParams =
                    MPOSTransactionParams.Builder.create()
                            .setSignature(signing_data)
                            .build();
            SSMPOSSDK.getInstance().getTransaction().uploadSignature(transactionParams);
            // Status "ok" only means uploadSignature returned without throwing, because no
            // callback is involved.
            ret.put("Status", "ok");
            call.resolve(ret);

        } catch (Exception ex) {

            // Any exception resolves the call with a marker key instead of rejecting it.
            Log.e(TAG, ex.getMessage(), ex);
            ret.put("error sign exception", "yes");
            call.resolve(ret);
        }
    }


    /*Refund I/O Method Start*/
    @PluginMethod
    public void refundTrx(final PluginCall call) {
        // Expects the first array object in "value" to have "Amount" and "TrnxId". Unlike
        // starttrn, this runs on the plugin call's own thread and blocks it on the latch until the
        // refund result arrives.
        final Context context = getContext();
        String refundDetails = call.getString("value");

        final JSObject ret = new JSObject();
        // Counted down exactly once, at the end of the UI-thread runnable built in
        // onTransactionResult.
        final CountDownLatch latch = new CountDownLatch(1);


        try{
            JSONObject jsonObject = new JSONArray(refundDetails).getJSONObject(0);
            String amount = jsonObject.getString("Amount");
            String trnxId = jsonObject.getString("TrnxId");


            // The refund targets an SDK transaction ID with an amount; no reference number is set.
            final MPOSTransactionParams transactionParams =
                    MPOSTransactionParams.Builder.create()
                            .setMPOSTransactionID(trnxId)
                            .setAmount(amount)
                            .build();

            SSMPOSSDK.getInstance().getTransaction().refundTransaction((Activity) getContext(),
                    transactionParams, new MPOSTransaction.TransactionEvents() {
                        @Override
                        public void onTransactionResult(final int result, final MPOSTransactionOutcome transactionOutcome) {

                            // Keys such as "entered", "success" and "has outcome" record how far
                            // result handling got, and they are returned along with the result.
                            SharedHandler.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ret.put("entered","yes");
                                    if (result == MPOSTransaction.RESULT_SUCCESS) {
                                        ret.put("success","yes");
                                        if (transactionOutcome != null) {
                                            ret.put("has outcome","yes");
                                            // Each getter sits in its own try, so an exception in
                                            // one still lets the other value be recorded.
                                            try
                                            {
                                                ret.put("getting statusCode","getting");
                                                ret.put("getting statusCode2",transactionOutcome.getStatusMessage());
                                                ret.put("statusCode",transactionOutcome.getStatusCode());
                                            }
                                            catch (Exception e)
                                            {
                                                ret.put("errorOne:","exception");
                                            }
                                            try
                                            {
                                                ret.put("getting transactionID ","getting");
                                                ret.put("transactionID:",transactionOutcome.getTransactionID());
                                            }
                                            catch (Exception e)
                                            {
                                                ret.put("errorTwo:","exception");
                                            }
                                        }
                                        else
                                        {
                                            ret.put("has outcome :: ","no");
                                        }

                                        // The summary text is built only when the outcome has a
                                        // non-empty transaction ID; otherwise the result carries
                                        // noTransactionId.
                                        if (transactionOutcome != null && transactionOutcome.getTransactionID() != null &&
                                                transactionOutcome.getTransactionID().length() > 0) {
                                            // The label is the mapStatusCode text, or the status
                                            // message when that text is empty. For example, "106"
                                            // gives "Status :: 106 - Refunded", and an unlisted
                                            // "999" gives "Status :: 999 - 999" because
                                            // mapStatusCode returns the code itself.
                                            String outcomeTxt = "Status :: " + transactionOutcome.getStatusCode() +
                                                    " - " +
                                                    (mapStatusCode(transactionOutcome.getStatusCode()).length() > 0 ? mapStatusCode(transactionOutcome.getStatusCode())
                                                            : transactionOutcome.getStatusMessage())
                                                    + "\n";
                                            outcomeTxt += "Transaction ID :: " + transactionOutcome.getTransactionID() + "\n";
                                            outcomeTxt += "Reference no :: " + transactionOutcome.getReferenceNo() + "\n";
                                            outcomeTxt += "Approval code :: " + transactionOutcome.getApprovalCode() + "\n";
                                            outcomeTxt += "Invoice no :: " + transactionOutcome.getInvoiceNo() + "\n";
                                            outcomeTxt += "AID :: " + transactionOutcome.getAid() + "\n";
                                            outcomeTxt += "Card type :: " + transactionOutcome.getCardType() + "\n";
                                            outcomeTxt += "Application label :: " + transactionOutcome.getApplicationLabel() + "\n";
                                            outcomeTxt += "Card number :: " + transactionOutcome.getCardNo() + "\n";
                                            outcomeTxt += "Cardholder name :: " + transactionOutcome.getCardHolderName() + "\n";
                                            outcomeTxt += "RRN :: " + transactionOutcome.getRrefNo() + "\n";
                                            outcomeTxt += "Trace No :: " + transactionOutcome.getTraceNo() + "\n";
                                            outcomeTxt += "Transaction Date Time UTC :: " + transactionOutcome.getTransactionDateTime() + "\n";


                                            // A fixed marker line ends the summary and has no
                                            // trailing newline.
                                            outcomeTxt += "ENDING :: " + "SYSTREM";
                                            ret.put("outcome",outcomeTxt);
                                            ret.put("transactionOutcome.getStatusCode:",transactionOutcome.getStatusCode());
                                            ret.put("transactionOutcome.getStatusMessage:",transactionOutcome.getStatusMessage());
                                        }
                                        else
                                        {
                                            ret.put("noTransactionId",true);
                                        }
                                    } else {
                                        // On a non-success result, the status code and message are
                                        // added only when an outcome exists.
                                        ret.put("success","no");
                                        if (transactionOutcome != null)
                                        {
                                            ret.put("transactionOutcome.getStatusCode:",transactionOutcome.getStatusCode());
                                            ret.put("transactionOutcome.getStatusMessage:",transactionOutcome.getStatusMessage());
                                        }
                                    }

                                    latch.countDown();
                                }
                            });
                        }

                        @Override
                        public void onTransactionUIEvent(final int event) {
                            // Refund UI events are posted to an empty runnable and otherwise
                            // ignored.
                            SharedHandler.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });
                        }
                    });

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            call.resolve(ret);

        }
         catch (Exception ex) {
            // Any exception, including JSON errors from a missing "Amount" or "TrnxId", resolves
            // with the marker "error exception" instead of rejecting.
            Log.e(TAG, ex.getMessage(), ex);
             ret.put("error exception","yes");
             call.resolve(ret);
        }

    }
    /*Refund I/O Method End*/

    private String mapStatusCode(String statusCode) {
        // A switch on a String throws NullPointerException when statusCode is null. For every
        // other input the result is a label or the input itself, so the result is empty only when
        // statusCode is empty.
        switch (statusCode) {
            case TRX_STATUS_PENDING_TC:
                return "Pending TC";

            case TRX_STATUS_PENDING_SIGNATURE:
                return "Pending Signature";

            case TRX_STATUS_APPROVED:
                return "Approved";

            case TRX_STATUS_REVERSED:
                return "Reversed";

            case TRX_STATUS_REFUNDED:
                return "Refunded";

            case TRX_STATUS_VOIDED:
                return "Voided";

            case TRX_STATUS_SETTLED:
                return "Settled";

            // Codes not listed above, such as "999", come back unchanged.
            default:
                return statusCode;
        }
    }
}
