/*
 * Drives the core's services end to end with a listener that queues each result or SSError. setUp
 * configures the core in simulate mode, fills the session and loads a card into the local reader;
 * run then starts a service through MPOSServiceLauncher and waits for its single outcome. Payment
 * tests chain login, payment, confirm, void, history and settlement, reusing the transaction ID
 * each step returns. Job tests reinitialise the core against a local HTTP server or a closed port,
 * hand the pending job to runJob, and poll the session store and JobScheduler with awaitTrue,
 * which keeps the main looper turning.
 */
package my.com.elnefen.SSMobileMPOSCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.ServiceType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.ReversalJobService;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCorePaymentServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.core.MPOSServiceLauncher;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.OTPDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.VoidPaymentModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationIDDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ConfirmPaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.InstantRebateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.MCCSAccountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.UploadFailTrxDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.tms.ErrorLogJobService;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileMPOSCore.tms.EventLogJobService;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;
import my.com.elnefen.configuration.ConfigurationTarget;
import my.com.elnefen.configuration.internal.ConfigurationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The core services in simulate mode, started through MPOSServiceLauncher as the SDK starts them,
 * and the job services run as Android runs them (scheduled, then onStartJob with the job's extras).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    /**
     * The Robolectric application, used as the Context for the services and for the JobScheduler.
     */
    private Application context;
    /**
     * One listener for the whole test, so outcomes are taken from its queue in the order they
     * arrive.
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Simulate mode on port 8443; the reversal tests call init again with simulate off and
        // their own port.
        SSMobileMPOSCore.init(context, new ConfigurationImpl(ConfigurationTarget.development, settings(true, 8443)));
        // The payment test expects transaction IDs to begin with this terminal ID.
        SessionStore.sharedInstance().setUserID("merchant01");
        SessionStore.sharedInstance().setTerminalID("12345600");
        SessionStore.sharedInstance().setMerchantID("1000005452123525");
        // The mode is set on the shared application object, and one test clears it to null.
        CoreApplicationVO.getInstance().setPaymentModeID(PaymentModeType.PaymentModeTypeCardOneTimePayment.getModeId());
        CreditCardInfoVO card = new CreditCardInfoVO();
        card.setPrimaryAcctNo("5413330089010434");
        card.setCardHolderName("PAT TEST");
        card.setApplicationLabel("Mastercard");
        card.setAidICC("A0000000041010");
        // The reader then reports this card, so the payment result shows the holder PAT TEST and
        // the PAN masked to ************0434.
        ReaderHandler.getLocalReaderApi().init(new StandInReader(card, false));
    }

    /** The core's settings as the shipped files hold them, with the given host mode and port. */
    private static Map<String, Object> settings(boolean simulate, int port) {
        // Built afresh on each call, so a change here affects only the init that receives it.
        Map<String, Object> settings = new HashMap<>();
        settings.put("SIMULATE_MODE", simulate);
        settings.put("SERVER_IP", "http://127.0.0.1");
        // The port is given apart from SERVER_IP, while the coupon address carries it inline.
        settings.put("SERVER_PORT", port);
        settings.put("COUPON_SERVER_IP", "http://127.0.0.1:" + port);
        settings.put("CHECK_DEVICE_MANDATORY", true);
        settings.put("ENABLE_SERVICE_ENCRYPTION", false);
        settings.put("ENABLE_SERVICE_STATELESS", false);
        settings.put("ENABLE_APDU_ENCRYPTION", false);
        settings.put("ENABLE_PERFORMANCE_ANALYSIS", false);
        settings.put("ENABLE_READER_ONBOARD_KERNEL_PAYMENT_V2", true);
        settings.put("READER_ONBOARD_KERNEL_CONFIGURATION", 0);
        settings.put("APPLICATION_IDENTIFIER", 0);
        settings.put("DATETIME_FORMAT", "dd/MM/yyyy HH:mm:ss");
        settings.put("HTTP_TIMEOUT_INTERVAL", 2000);
        return settings;
    }

    @Test
    public void loginCardPaymentVoidAndSettlementInSimulateMode() throws Exception {
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID("merchant01");
        login.setUserPIN("111111");
        // Only the result type is checked, because a failed login would already have thrown from
        // run.
        assertTrue(run(ServiceType.ServiceTypeLogin, login) instanceof LoginModelDAO);

        PaymentDAO payment = new PaymentDAO();
        // The amount is in minor units: 1050 shows as 10.50 in the sales history total.
        payment.setAmount("1050");
        payment.setReferenceNo("REF-1");
        PaymentDAO paid = (PaymentDAO) run(ServiceType.ServiceTypePaymentReaderKernel, payment);
        ApplicationResultDAO result = paid.getAppResult();
        // The status code is 100 here; the same transaction reads 102 once it has been voided.
        assertEquals("100", result.getStatus().getCode());
        // Twelve of the sixteen digits are masked and the last four kept.
        assertEquals("************0434", result.getPan());
        assertEquals("PAT TEST", result.getCardHolderName());
        String transactionId = paid.getTransactionID();
        assertTrue(transactionId.startsWith("12345600"));
        // The returned transaction ID and the result's request ID must agree, since confirm and
        // void are sent with it.
        assertEquals(transactionId, result.getTransactionRequestID());
        System.out.println("payment: status " + result.getStatus().getCode() + " " + result.getStatus().getMessage()
                + ", transaction " + transactionId + ", card " + result.getPan() + ", amount " + result.getAmountAuthorized());

        ConfirmPaymentDAO confirm = new ConfirmPaymentDAO();
        confirm.setTransactionRequestID(transactionId);
        run(ServiceType.ServiceTypeConfirmPayment, confirm);

        VoidPaymentModelDAO voidRequest = new VoidPaymentModelDAO();
        voidRequest.setTransactionID(transactionId);
        assertTrue(run(ServiceType.ServiceTypeVoidPayment, voidRequest) instanceof VoidPaymentModelDAO);
        SalesHistoryDetailDAO detailRequest = new SalesHistoryDetailDAO();
        detailRequest.setTransactionID(transactionId);
        SalesHistoryDetailDAO detail = (SalesHistoryDetailDAO) run(ServiceType.ServiceTypeSalesHistoryDetail, detailRequest);
        assertEquals(102, detail.getTransactionDetail().getTransactionStatus());
        System.out.println("void: transaction " + transactionId + " status " + detail.getTransactionDetail().getTransactionStatus());

        assertTrue(run(ServiceType.ServiceTypeCreditSettlement, new CreditSettlementDAO()) instanceof CreditSettlementDAO);
        SettlementHistoryDAO history = (SettlementHistoryDAO) run(ServiceType.ServiceTypeSettlementHistory, new SettlementHistoryDAO());
        // At least one settlement must exist, and the last one in the list is the one printed.
        assertFalse(history.getSettlementList().isEmpty());
        System.out.println("settlement: " + history.getSettlementList().size() + " settlement(s), last "
                + history.getSettlementList().get(history.getSettlementList().size() - 1).getSettlementID());
    }

    @Test
    public void salesHistoryTotalIsInMajorUnitsAndSettlementEmptiesTheList() throws Exception {
        login();
        // Settling first empties the sales list, so the history holds only the payment made next.
        run(ServiceType.ServiceTypeCreditSettlement, new CreditSettlementDAO());
        payAndConfirm();

        JsonObject history = salesHistory();
        // 1050 in minor units divided by 100 gives 10.50.
        assertEquals("10.50", history.get("totalAmount").getAsString());
        assertEquals(1, history.getAsJsonArray("transactionList").size());

        run(ServiceType.ServiceTypeCreditSettlement, new CreditSettlementDAO());
        // A second settlement leaves nothing in the list.
        assertEquals(0, salesHistory().getAsJsonArray("transactionList").size());
    }

    @Test
    public void paymentWithNoPaymentModeIsConfirmed() throws Exception {
        login();
        // With no payment mode the payment must still complete, and it reads status 100 after
        // confirm.
        CoreApplicationVO.getInstance().setPaymentModeID(null);
        PaymentDAO paid = payAndConfirm();

        SalesHistoryDetailDAO detailRequest = new SalesHistoryDetailDAO();
        detailRequest.setTransactionID(paid.getTransactionID());
        SalesHistoryDetailDAO detail = (SalesHistoryDetailDAO) run(ServiceType.ServiceTypeSalesHistoryDetail, detailRequest);
        assertEquals(100, detail.getTransactionDetail().getTransactionStatus());
    }

    @Test
    public void businessErrorFromHostBecomesSSError() throws Exception {
        OTPDAO otp = new OTPDAO();
        otp.setOtp("000000");
        // Called directly rather than through run, because run turns an SSError into an assertion
        // failure.
        MPOSServiceLauncher.getInstance().startService(context, ServiceType.ServiceTypeValidateOTP, otp, listener, false);
        SSError error = (SSError) listener.next();
        assertEquals(SSErrorType.SSErrorTypeBusiness, error.getType());
        // In simulate mode, OTP 000000 comes back as business error 1234.
        assertEquals("1234", error.getCode());
        System.out.println("validate OTP: " + error.getType() + " error " + error.getCode() + " " + error.getMessage());
    }

    @Test
    public void reversalJobUploadsPendingReversal() throws Exception {
        login();
        List<String> uploads = new ArrayList<>();
        // A local host on a free port; the init below points the core at it.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply = new JsonObject();
            // A request whose body contains pkXML gets an empty JSON object; every other body
            // counts as an upload.
            if (!body.contains("pkXML")) {
                uploads.add(body);
                // The reply echoes the upload and adds MD5Hash, computed with the core's own util
                // over the body parsed as UploadFailTrxDAO.
                reply = JsonParser.parseString(body).getAsJsonObject();
                reply.addProperty("MD5Hash", SSMobileMPOSCoreUtil.getInstance().generateMD5(
                        GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy().fromJson(body, UploadFailTrxDAO.class)));
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        host.start();
        try {
            // Init comes after login, so login ran in simulate mode and only the job talks to the
            // local host.
            SSMobileMPOSCore.init(context, new ConfigurationImpl(ConfigurationTarget.development, settings(false, host.getAddress().getPort())));
            SessionStore.sharedInstance().setSalesReversalTrxId("1234560016122600001");
            // Schedules job 55010003, which runJob needs to find pending.
            ReversalJobService.start(context, true, 60000);

            JobService job = runJob(ReversalJobService.class, 55010003);

            // A successful upload clears the stored reversal ID; null and empty both count as
            // cleared.
            awaitTrue(() -> isEmpty(SessionStore.sharedInstance().getSalesReversalTrxId()));
            awaitTrue(() -> shadowOf(job).getIsJobFinished());
            // Nothing is pending after a successful upload, so the job did not reschedule itself.
            assertNull(scheduler().getPendingJob(55010003));
            assertFalse(uploads.isEmpty());
            assertTrue(uploads.get(0), uploads.get(0).contains("\"salesReversalTrxID\":\"1234560016122600001\""));
            System.out.println("reversal job: upload " + uploads.get(0) + ", pending now " + SessionStore.sharedInstance().getSalesReversalTrxId());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void reversalJobKeepsReversalAndRetriesWhenUploadFails() throws Exception {
        login();
        int closedPort;
        // The port is bound and then released, so the upload's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SSMobileMPOSCore.init(context, new ConfigurationImpl(ConfigurationTarget.development, settings(false, closedPort)));
        SessionStore.sharedInstance().setSalesReversalTrxId("1234560016122600002");
        ReversalJobService.start(context, true, 60000);

        JobService job = runJob(ReversalJobService.class, 55010003);

        // Both conditions must hold: the job finished, and it put itself back on the schedule.
        awaitTrue(() -> shadowOf(job).getIsJobFinished() && scheduler().getPendingJob(55010003) != null);
        // A failed upload keeps the reversal for the next run.
        assertEquals("1234560016122600002", SessionStore.sharedInstance().getSalesReversalTrxId());
        System.out.println("reversal job, host unreachable: reversal " + SessionStore.sharedInstance().getSalesReversalTrxId() + " kept, next run in "
                + scheduler().getPendingJob(55010003).getMinLatencyMillis() + " ms");
    }

    @Test
    public void reversalJobStoppedDuringUploadIsNotRescheduled() throws Exception {
        login();
        // Holds back the host's reply until the job has been stopped, or for 5 s at most.
        CountDownLatch stopped = new CountDownLatch(1);
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            try {
                stopped.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // A 500 with no body, so the upload fails after the stop.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        host.start();
        try {
            SSMobileMPOSCore.init(context, new ConfigurationImpl(ConfigurationTarget.development, settings(false, host.getAddress().getPort())));
            SessionStore.sharedInstance().setSalesReversalTrxId("1234560016122600003");
            ReversalJobService.start(context, true, 60000);
            JobService job = runJob(ReversalJobService.class, 55010003);

            // a payment starts (startEmvKernel stops the job) while the upload is under way
            ReversalJobService.stop(context);
            // Released only after the stop, so the failure lands on a job that is already stopped.
            stopped.countDown();
            awaitTrue(() -> shadowOf(job).getIsJobFinished());
            // Gives a late reschedule time to appear before checking that none did.
            Thread.sleep(300);
            assertNull(scheduler().getPendingJob(55010003));
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void errorLogJobUploadsAndClearsErrorLog() throws Exception {
        login();
        List<ErrorDAO> errors = new ArrayList<>();
        errors.add(new ErrorDAO());
        SessionStore.sharedInstance().setErrorList(errors);

        // No step in this test schedules job 55010004, yet runJob reads its pending entry, so
        // setUp or login must leave it scheduled.
        runJob(ErrorLogJobService.class, 55010004);

        awaitTrue(() -> SessionStore.sharedInstance().getErrorList().isEmpty());
        // The error log job reschedules itself after uploading.
        assertNotNull(scheduler().getPendingJob(55010004));
        System.out.println("error log job: 1 error uploaded, " + SessionStore.sharedInstance().getErrorList().size() + " left, next run in "
                + scheduler().getPendingJob(55010004).getMinLatencyMillis() + " ms");
    }

    @Test
    public void eventLogJobUploadsAndClearsEventLog() throws Exception {
        login();
        List<EventDAO> events = new ArrayList<>();
        events.add(new EventDAO());
        SessionStore.sharedInstance().setEventList(events);
        // Scheduled here because runJob reads the job's pending entry before starting it.
        scheduler().schedule(new android.app.job.JobInfo.Builder(55010005,
                new android.content.ComponentName(context, EventLogJobService.class)).build());

        runJob(EventLogJobService.class, 55010005);

        awaitTrue(() -> SessionStore.sharedInstance().getEventList().isEmpty());
    }

    // ===== helpers =====

    private void login() throws Exception {
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID("merchant01");
        login.setUserPIN("111111");
        run(ServiceType.ServiceTypeLogin, login);
    }

    /** A 10.50 card payment, confirmed. */
    private PaymentDAO payAndConfirm() throws Exception {
        // No reference number is set, unlike in the first test.
        PaymentDAO payment = new PaymentDAO();
        payment.setAmount("1050");
        PaymentDAO paid = (PaymentDAO) run(ServiceType.ServiceTypePaymentReaderKernel, payment);
        ConfirmPaymentDAO confirm = new ConfirmPaymentDAO();
        confirm.setTransactionRequestID(paid.getTransactionID());
        run(ServiceType.ServiceTypeConfirmPayment, confirm);
        return paid;
    }

    /** The sales history as the host's JSON, which holds the total the DAO has no getter for. */
    private JsonObject salesHistory() throws Exception {
        // A Gson tree of the returned DAO, so a field without a getter, such as totalAmount, can
        // be read by name.
        return GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy()
                .toJsonTree(run(ServiceType.ServiceTypeSalesHistory, new SalesHistoryDAO())).getAsJsonObject();
    }

    private Object run(ServiceType type, Object data) throws Exception {
        // Starts the service, then blocks in next until the listener queues an outcome or 10 s
        // pass.
        MPOSServiceLauncher.getInstance().startService(context, type, data, listener, false);
        Object outcome = listener.next();
        // An SSError fails the test with the service type, code and message, so callers only ever
        // receive successful results.
        if (outcome instanceof SSError) {
            throw new AssertionError(type + " failed: " + ((SSError) outcome).getCode() + " " + ((SSError) outcome).getMessage());
        }
        return outcome;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Starts the scheduled job the way JobScheduler does: the job leaves the pending list, and the
     * service is created and handed the job's extras.
     */
    private <T extends JobService> T runJob(Class<T> serviceClass, int jobId) throws Exception {
        // The extras are read before cancel, since cancel removes the pending entry; if the job is
        // not pending, getPendingJob returns null and this line throws.
        PersistableBundle extras = scheduler().getPendingJob(jobId).getExtras();
        // Removing the entry mirrors a job leaving the pending list when it starts, so any entry
        // found afterwards was put there by the job itself.
        scheduler().cancel(jobId);
        // setupService creates the service and runs its onCreate.
        T service = Robolectric.setupService(serviceClass);
        // getConstructor finds a public constructor with exactly these thirteen parameter types,
        // or throws NoSuchMethodException; only the job ID and the extras are given real values.
        JobParameters params = JobParameters.class.getConstructor(IBinder.class, String.class, int.class,
                PersistableBundle.class, Bundle.class, ClipData.class, int.class, boolean.class, boolean.class,
                boolean.class, Uri[].class, String[].class, Network.class)
                .newInstance(null, null, jobId, extras, null, null, 0, false, false, false, null, null, null);
        // The return value is ignored; callers wait through awaitTrue for any work the job starts
        // on other threads.
        service.onStartJob(params);
        return service;
    }

    /**
     * Null and the empty string both count as cleared.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Like BooleanSupplier but allowed to throw, so a check can call code that declares Exception.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to 10 s, turning the main looper meanwhile, since payment results are posted to it. */
    private static void awaitTrue(Check check) throws Exception {
        // The deadline is 10 s from the first call; each round idles the looper, runs the check,
        // then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Runs everything posted to the main looper so far, letting posted callbacks reach the
            // listener.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Collects what the core reports: a result, or an SSError. */
    private static class Listener implements SSMobileMPOSCorePaymentServiceHandlerListener {
        /**
         * A thread-safe queue, since outcomes are added from whichever thread the core calls back
         * on.
         */
        private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();

        Object next() throws Exception {
            // A one-element array lets the lambda hand out the value it polled.
            Object[] outcome = new Object[1];
            awaitTrue(() -> (outcome[0] = outcomes.poll()) != null);
            return outcome[0];
        }

        /**
         * Only errors and results are queued; the other callbacks record nothing, so a service
         * that reports only through them leaves next to time out.
         */
        @Override public void coreServiceHandlerOnError(ServiceType serviceType, SSError error) { outcomes.add(error); }
        @Override public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) { outcomes.add(serviceDAO); }
        @Override public void coreServiceHandlerOfflineApproved() { }
        @Override public void coreServiceHandlerDoMCCSAccountSelection(List<MCCSAccountDAO> accounts) { }
        @Override public void coreServiceHandlerShouldDoInstantRebateConfirmation(InstantRebateDAO rebate) { }
        @Override public void coreServiceHandlerDoRewardPointSelection(RewardPointTransactionDAO rewardPoints) { }
        @Override public void coreServiceHandlerDoCVMPINVerification(PinVerificationDAO pinVerification) { }
        @Override public void coreServiceHandlerDoEMVUpdateFinalProgress() { }
        @Override public void coreServiceHandlerDoEMVAppSelection(List<ApplicationIDDAO> applications) { }
        @Override public void coreServiceHandlerRequirePINFromCOTS(PinVerificationDAO pinVerification) { }
        @Override public void coreServiceHandlerDoMIDSelection(List<AppTerminalDAO> terminals) { }
        @Override public void coreServiceHandlerDoCustomerDeviceCVMAndRepresentCard() { }
        @Override public void coreServiceHandlerDoCVMTypeSelection() { }
        @Override public void coreServiceHandlerHostRequiredCVMPINVerification() { }
    }
}
