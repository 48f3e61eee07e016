package my.com.elnefen.SSMobileMPOSCore.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ServiceDAO;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;

/**
 * Core helpers: the pending reversal and TC upload IDs (kept in SessionStore), the event log,
 * reply MD5 checks, payment timers and performance timing.
 */
public final class SSMobileMPOSCoreUtil {
    /** Seconds a whole payment may take. */
    private static final long PAYMENT_TIMEOUT_SECONDS = 120;
    private static SSMobileMPOSCoreUtil instance;

    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();
    private Timer paymentTimer;
    private long timerSeconds;
    private Runnable paymentTimeoutListener;
    private volatile boolean paymentTimeout;
    private long performanceStartNanos = System.nanoTime();

    private SSMobileMPOSCoreUtil() { }

    public static synchronized SSMobileMPOSCoreUtil getInstance() {
        if (instance == null) instance = new SSMobileMPOSCoreUtil();
        return instance;
    }

    /** An amount in cents as a display amount, e.g. "1050" gives "10.50"; other text stays as is. */
    public static String getDisplayAmount(String cents) {
        if (!StringFormatUtil.checkNumericFormat(cents)) return cents;
        return StringFormatUtil.formatNumber(new BigDecimal(cents).movePointLeft(2).doubleValue());
    }

    // ----- reversals and TC upload -----

    public void addTransactionIntoReversal(String trxId) { SessionStore.sharedInstance().setSalesReversalTrxId(trxId); }
    public void addTransactionIntoRefundReversal(String trxId) { SessionStore.sharedInstance().setRefundReversalTrxId(trxId); }
    public void addTransactionIntoVoidReversal(String trxId) { SessionStore.sharedInstance().setVoidReversalTrxId(trxId); }
    public void addTransactionIntoVoidRefundReversal(String trxId) { SessionStore.sharedInstance().setVoidRefundReversalTrxId(trxId); }
    public void removeTransactionFromReversal() { SessionStore.sharedInstance().setSalesReversalTrxId(null); }
    public void removeTransactionFromRefundReversal() { SessionStore.sharedInstance().setRefundReversalTrxId(null); }

    /** Drops every pending reversal ID (sales, void, refund, void refund, sales completion). */
    public void removeAllReversalKeyValues() {
        SessionStore store = SessionStore.sharedInstance();
        store.setSalesReversalTrxId(null);
        store.setVoidReversalTrxId(null);
        store.setRefundReversalTrxId(null);
        store.setVoidRefundReversalTrxId(null);
        store.setSalesCompletionReversalTrxId(null);
    }

    /** Hands the pending reversal IDs on to a request: every request tells the host of them. */
    public void addAllReversalKeyValues(ServiceDAO dao) {
        SessionStore store = SessionStore.sharedInstance();
        dao.setSalesReversalTrxID(store.getSalesReversalTrxId());
        dao.setVoidReversalTrxID(store.getVoidReversalTrxId());
        dao.setRefundReversalTrxID(store.getRefundReversalTrxId());
        dao.setVoidRefundReversalTrxID(store.getVoidRefundReversalTrxId());
        dao.setSalesCompletionReversalTrxID(store.getSalesCompletionReversalTrxId());
    }

    /** Marks the last transaction (its request ID) for the TC upload. */
    public void addLastTransactionIntoTCUpload() {
        SessionStore.sharedInstance().setTcTrxId(SSMobileMPOSCoreUserDataHandler.getInstance().getTransactionRequestID());
    }

    public void removeTransactionFromTCUpload() {
        SessionStore.sharedInstance().setTcTrxId(null);
    }

    // ----- event log -----

    /** Appends the event to the stored event log. */
    public void addEvent(EventDAO event) throws SSError {
        List<EventDAO> events = SessionStore.sharedInstance().getEventList();
        List<EventDAO> updated = events == null ? new ArrayList<>() : new ArrayList<>(events);
        updated.add(event);
        SessionStore.sharedInstance().setEventList(updated);
    }

    // ----- MD5 of replies -----

    /** MD5 (upper-case hex) of the object's JSON with its MD5Hash field left out. */
    public String generateMD5(Object object) {
        JsonObject json = gson.toJsonTree(object).getAsJsonObject();
        json.remove("MD5Hash");
        try {
            return HexUtil.encodeToString(MessageDigest.getInstance("MD5").digest(json.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the reply's MD5 matches its content, else the error to report. */
    public SSError validateMD5WithResponse(Object response, String md5) {
        if (md5 != null && md5.equalsIgnoreCase(generateMD5(response))) return null;
        return new SSError("SSMobileMPOSCore", SSErrorType.SSErrorTypeApplication, "9995", null, "Response integrity check failed", null, null);
    }

    // ----- payment timers -----

    /** Called when a payment timer runs out (the core cancels the payment). */
    public void setPaymentTimeoutListener(Runnable listener) {
        this.paymentTimeoutListener = listener;
    }

    /** Starts the timer of a whole payment. */
    public synchronized void startPaymentTimer() {
        schedule(PAYMENT_TIMEOUT_SECONDS);
    }

    /** Starts the timer of one user prompt (the user's input timeout). */
    public synchronized void startPaymentUserInputTimer() {
        schedule(SSMobileMPOSCoreUserDataHandler.getInstance().getPaymentUserInputTimeout());
    }

    /** Restarts the running timer with its full time (the payment goes on). */
    public synchronized void continuePaymentTimer() {
        if (paymentTimer != null) schedule(timerSeconds);
    }

    public synchronized void stopAllPaymentTimer() {
        if (paymentTimer != null) paymentTimer.cancel();
        paymentTimer = null;
    }

    /** True once a timer ran out, until the next timer starts. */
    public boolean isPaymentTimeout() {
        return paymentTimeout;
    }

    private void schedule(long seconds) {
        stopAllPaymentTimer();
        paymentTimeout = false;
        timerSeconds = seconds;
        paymentTimer = new Timer("payment-timer", true);
        paymentTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                paymentTimeout = true;
                Runnable listener = paymentTimeoutListener;
                if (listener != null) listener.run();
            }
        }, seconds * 1000L);
    }

    // ----- performance timing -----

    public void setStartPerformanceTimeNow() {
        performanceStartNanos = System.nanoTime();
    }

    /** Milliseconds since setStartPerformanceTimeNow. */
    public double getLastPerformanceTimeMilis() {
        return (System.nanoTime() - performanceStartNanos) / 1_000_000.0;
    }
}
