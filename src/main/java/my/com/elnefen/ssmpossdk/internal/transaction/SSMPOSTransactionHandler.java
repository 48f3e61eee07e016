/*
 * Every public entry point builds a Session and stores it in the volatile session field, so the
 * newest call becomes the one that reader events and UI callbacks go to. An older session can
 * still report its own result but no longer raises UI events. Each call then passes through
 * login(), which either continues at once or first logs in and caches the user, terminal, merchant
 * and the readers' payment settings. Card calls go on to waitForCard, and the reader answers
 * through the single ReaderEvents delegate, where only the on-board kernel data event leads to
 * pay(). Core services answer through Listener subclasses, whose error path also ends the session,
 * and Session.finish lets only the first result through.
 */
package my.com.elnefen.ssmpossdk.internal.transaction;

import android.app.Activity;
import android.content.Context;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.ServiceType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCorePaymentServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandler;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ContactlessCVMLimitDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentSettingsDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.UploadSignatureDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.VoidPaymentModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionStatusDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationIDDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.InstantRebateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.MCCSAccountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.ContactlessCVMLimitVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentSettingsVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.ReaderTransactionParamVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.IReader;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOthersCardType;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.ssfasstapwrapper.FasstapSdkWrapper;
import my.com.elnefen.ssmpossdk.SSMPOSSDK;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransaction;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransactionOutcome;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransactionParams;

/**
 * The SDK's transactions, run through the core: the user is logged in (with the SDK's unique ID
 * and developer ID) when no session is open; a payment or refund waits for the card at the
 * tap-on-phone reader and, once the reader has the card's data, runs the core's on-board kernel
 * payment; a refund first looks the original transaction up. A void, a settlement and a status
 * look-up are the core's services of those names. The core's and the reader's
 * callbacks become TransactionEvents; each transaction reports one result.
 */
public class SSMPOSTransactionHandler implements MPOSTransaction {

    /** The reader's code for a card the kernel declined. */
    private static final String DECLINED = "7004";

    /**
     * Used only by uploadSignature, which has no Activity to pass to the core.
     */
    private final Context context;
    /**
     * One delegate for the handler's lifetime. It reads the session field when each event arrives,
     * so it follows the newest transaction.
     */
    private final ReaderEvents readerEvents = new ReaderEvents();

    /** The transaction running now, or null. */
    private volatile Session session;
    /** The last payment that was approved, whose signature uploadSignature sends. */
    private volatile String lastTransactionID;

    public SSMPOSTransactionHandler(Context context) {
        this.context = context;
        // Hooks the reader's callbacks to this handler. Without it, no card event would reach a
        // session and no payment would start.
        ReaderHandler.getInstance().setReaderDelegate(readerEvents);
    }

    @Override
    public void startTransaction(Activity activity, MPOSTransactionParams params, TransactionEvents events) {
        // false selects a sale: the purchase transaction type and no original transaction ID.
        cardTransaction(activity, params, events, false);
    }

    @Override
    public void refundTransaction(Activity activity, MPOSTransactionParams params, TransactionEvents events) {
        cardTransaction(activity, params, events, true);
    }

    @Override
    public void refreshToken(Activity activity, TransactionEvents events) {
        // Null params make loginDone false, which is what forces a fresh login here.
        Session s = new Session(activity, null, events, false);
        session = s;
        // Reports success with an empty outcome once login completes; a failed login ends the
        // session through Listener's error path instead.
        login(s, () -> s.finish(RESULT_SUCCESS, new MPOSTransactionOutcome()));
    }

    @Override
    public void abortTransaction() {
        // Read once so that a concurrent call replacing the field cannot switch sessions
        // mid-abort; with no session there is nothing to cancel.
        Session s = session;
        if (s == null) {
            return;
        }
        // Stops the reader first so no further card data arrives for this session.
        reader().cancelWaitForCard(s.activity);
        // The core's cancel reply is ignored on success. An error from it would try to end the
        // session, which is a no-op once the finish below has run.
        SSMobileMPOSCoreServiceHandler.performPOSTService(s.activity, ServiceType.ServiceTypeCancelPayment, s.payment(),
                false, new Listener(s) {
                    @Override
                    public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                    }
                });
        MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
        outcome.setStatusMessage("Transaction cancelled");
        // After this, running() is false, so late reader events can no longer raise UI events or
        // start pay() for this session.
        s.finish(RESULT_FAILED, outcome);
    }

    @Override
    public void uploadSignature(MPOSTransactionParams params) {
        // Without a prior payment result there is no transaction ID to attach, so the call fails
        // at once.
        if (lastTransactionID == null) {
            throw new IllegalStateException("No transaction to sign");
        }
        UploadSignatureDAO signature = new UploadSignatureDAO();
        signature.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID());
        signature.setTransactionID(lastTransactionID);
        signature.setSignature(params.getSignature());
        SSMobileMPOSCoreServiceHandler.performPOSTService(context, ServiceType.ServiceTypeUploadSignature, signature, false,
                new Listener(null) {
                    @Override
                    public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                    }
                });
    }

    @Override
    public void voidTransaction(Activity activity, MPOSTransactionParams params, TransactionEvents events) {
        Session s = new Session(activity, params, events, false);
        session = s;
        // The void is sent only after login, and the caller's transaction ID is the one voided.
        login(s, () -> {
            VoidPaymentModelDAO request = new VoidPaymentModelDAO();
            request.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID());
            request.setTransactionID(params.getMPOSTransactionID());
            SSMobileMPOSCoreServiceHandler.performPOSTService(activity, ServiceType.ServiceTypeVoidPayment, request, false,
                    new Listener(s) {
                        @Override
                        public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                            // The reply DAO is not read; the outcome only echoes the requested
                            // transaction ID.
                            MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
                            outcome.setTransactionID(params.getMPOSTransactionID());
                            s.finish(RESULT_SUCCESS, outcome);
                        }
                    });
        });
    }

    @Override
    public void performSettlement(Activity activity, TransactionEvents events) {
        // Settlement has no caller params, but empty ones are built so that loginDone can reuse an
        // open session instead of always logging in.
        Session s = new Session(activity, MPOSTransactionParams.Builder.create().build(), events, false);
        session = s;
        login(s, () -> {
            CreditSettlementDAO request = new CreditSettlementDAO();
            request.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID());
            SSMobileMPOSCoreServiceHandler.performPOSTService(activity, ServiceType.ServiceTypeCreditSettlement, request, false,
                    new Listener(s) {
                        @Override
                        public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                            // Success with an empty outcome; the settlement reply is not read.
                            s.finish(RESULT_SUCCESS, new MPOSTransactionOutcome());
                        }
                    });
        });
    }

    @Override
    public void getTransactionStatus(Activity activity, MPOSTransactionParams params, TransactionEvents events) {
        Session s = new Session(activity, params, events, false);
        session = s;
        login(s, () -> {
            TransactionStatusDAO request = new TransactionStatusDAO();
            request.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID());
            request.setTransactionRequestID(params.getMPOSTransactionID());
            SSMobileMPOSCoreServiceHandler.performPOSTService(activity, ServiceType.ServiceTypeGetTransactionStatusByID, request,
                    false, new Listener(s) {
                        @Override
                        public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                            // The reply is cast to the same DAO type that was sent. The
                            // transaction status is turned into the outcome's status code with
                            // String.valueOf.
                            TransactionDetailDAO detail = ((TransactionStatusDAO) serviceDAO).getTransactionDetail();
                            MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
                            outcome.setStatusCode(String.valueOf(detail.getTransactionStatus()));
                            outcome.setTransactionID(detail.getTransactionID());
                            outcome.setReferenceNo(detail.getReferenceNo());
                            outcome.setAmountAuthorized(detail.getAmountAuthorized());
                            s.finish(RESULT_SUCCESS, outcome);
                        }
                    });
        });
    }

    private void cardTransaction(Activity activity, MPOSTransactionParams params, TransactionEvents events, boolean refund) {
        Session s = new Session(activity, params, events, refund);
        session = s;
        login(s, () -> {
            // A sale goes straight to waiting for a card.
            if (!refund) {
                waitForCard(s);
                return;
            }
            // A refund first looks up the original transaction; an error from the lookup ends the
            // refund before any card is read.
            TransactionStatusDAO status = new TransactionStatusDAO();
            status.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID());
            status.setTransactionRequestID(params.getMPOSTransactionID());
            SSMobileMPOSCoreServiceHandler.performPOSTService(activity, ServiceType.ServiceTypeGetTransactionStatusByID, status,
                    false, new Listener(s) {
                        @Override
                        public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                            // The lookup's reply is not inspected. The original ID reaches the
                            // host later through Session.payment().
                            waitForCard(s);
                        }
                    });
        });
    }

    /** Logs in when no session is open, then goes on. */
    private void login(Session s, Runnable then) {
        // With params present and a user and payment settings cached, the call goes on without
        // contacting the core.
        if (s.loginDone()) {
            then.run();
            return;
        }
        LoginModelDAO login = new LoginModelDAO();
        // Takes the user ID from SSMPOSSDK's configuration, so SSMPOSSDK must already be set up
        // before any transaction.
        login.setUserID(SSMPOSSDK.getInstance().getSSMPOSSDKConfiguration().uniqueID);
        login.setDeveloperID(SSMPOSSDK.getInstance().getSSMPOSSDKConfiguration().developerID);
        login.setSDK(true);
        // A login error goes to Listener, which ends the session without ever running then.
        SSMobileMPOSCoreServiceHandler.performPOSTService(s.activity, ServiceType.ServiceTypeLogin, login, false, new Listener(s) {
            @Override
            public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                // The session is the user's: later requests carry the user, terminal and merchant.
                LoginModelDAO loginReply = (LoginModelDAO) serviceDAO;
                SSMobileMPOSCoreUserDataHandler user = SSMobileMPOSCoreUserDataHandler.getInstance();
                // The user ID kept is the one that was sent, not one read from the reply.
                user.setUserID(login.getUserID());
                user.setTerminalID(loginReply.getTID());
                user.setMerchantID(loginReply.getMID());
                // The readers take their contactless CVM limits from the login's payment settings.
                ReaderHandler.getLocalReaderApi().setPaymentSettingsVO(paymentSettings(loginReply.getPaymentSettingsList()));
                // Runs the next step inside the core's callback, after the user data is stored, so
                // that step's DAOs carry the new IDs.
                then.run();
            }
        });
    }

    /**
     * Copies the core's payment settings into the reader's types. A null list gives an empty list,
     * so after any successful login loginDone sees non-null settings.
     */
    private static List<PaymentSettingsVO> paymentSettings(List<PaymentSettingsDAO> settings) {
        List<PaymentSettingsVO> list = new ArrayList<>();
        for (PaymentSettingsDAO setting : settings == null ? new ArrayList<PaymentSettingsDAO>() : settings) {
            List<ContactlessCVMLimitVO> limits = new ArrayList<>();
            // A setting with no CVM limit list still gets an entry, with an empty limit list.
            if (setting.getContactlessCVMLimitDAOList() != null) {
                for (ContactlessCVMLimitDAO limit : setting.getContactlessCVMLimitDAOList()) {
                    limits.add(new ContactlessCVMLimitVO(limit.getCardType(), limit.getContactlessCvmRequiredLimit()));
                }
            }
            list.add(new PaymentSettingsVO(setting.getReaderType(), limits));
        }
        return list;
    }

    private void waitForCard(Session s) {
        ReaderTransactionParamVO params = new ReaderTransactionParamVO();
        // Amount in minor units with exponent 2, e.g. "10.50" becomes "1050".
        params.setAmount(minorUnits(s.params.getAmount()));
        params.setCurrencyExponent("2");
        // EMV transaction type: 20 for a refund, 00 for a purchase.
        params.setTransactionType(s.refund ? "20" : "00");
        // Raised before the wait starts so the prompt shows while the reader listens.
        s.uiEvent(UI_EVENT_PRESENT_CARD);
        // A false return means the reader never began waiting, so no reader event will follow and
        // the session is ended here. On true, the outcome arrives later through ReaderEvents.
        if (!reader().waitForCard(s.activity, params)) {
            MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
            outcome.setStatusMessage("Card reader not ready");
            s.uiEvent(UI_EVENT_CARD_READ_FAILED);
            s.finish(RESULT_FAILED, outcome);
        }
    }

    /** The card's data is at the reader: the core runs the payment with the host. */
    private void pay(Session s) {
        // Set on the core's shared state before the service call, so the payment mode matches the
        // session: refund or one-time payment.
        CoreApplicationVO.getInstance().setPaymentModeID((s.refund ? PaymentModeType.PaymentModeTypeCardRefundPayment
                : PaymentModeType.PaymentModeTypeCardOneTimePayment).getModeId());
        // The core's settings choose between the two on-board kernel payment services.
        ServiceType type = AppEnvironment.getConfig().ENABLE_READER_ONBOARD_KERNEL_PAYMENT_V2()
                ? ServiceType.ServiceTypeContactlessPaymentTriggeredOnBoardV2
                : ServiceType.ServiceTypeContactlessPaymentTriggeredOnBoard;
        // s.payment() is built now from the user data the login cached and from the session's
        // params.
        SSMobileMPOSCoreServiceHandler.performPOSTService(s.activity, type, s.payment(), false, new Listener(s) {
            @Override
            public void coreServiceHandlerOnResult(ServiceType serviceType, Object serviceDAO) {
                PaymentDAO payment = (PaymentDAO) serviceDAO;
                ApplicationResultDAO result = payment.getAppResult();
                // Without a result there is no transaction to report, so the session ends as
                // failed.
                if (result == null) {
                    MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
                    outcome.setStatusMessage("No result from the host");
                    s.finish(RESULT_FAILED, outcome);
                    return;
                }
                // Only sales record an ID for uploadSignature, and a refund leaves the previous
                // one in place. The ID is stored whenever the host returns a result, whatever its
                // status.
                if (!s.refund) {
                    lastTransactionID = result.getTransactionID();
                }
                // Raised before finish because uiEvent drops events once the session has finished.
                if (result.isSignRequired()) {
                    s.uiEvent(UI_EVENT_SIGNATURE_REQUIRED);
                }
                // RESULT_SUCCESS here means the host answered; approval or decline is carried in
                // the outcome's status code.
                s.finish(RESULT_SUCCESS, outcome(payment, result));
            }
        });
    }

    private static MPOSTransactionOutcome outcome(PaymentDAO payment, ApplicationResultDAO result) {
        MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
        // With no status, the code and message stay unset in the outcome.
        if (result.getStatus() != null) {
            outcome.setStatusCode(result.getStatus().getCode());
            outcome.setStatusMessage(result.getStatus().getMessage());
        }
        outcome.setTransactionID(result.getTransactionID());
        outcome.setReferenceNo(result.getReferenceNumber());
        outcome.setApprovalCode(result.getAuthCode());
        outcome.setCardNo(result.getPan());
        CardType cardType = CardType.fromId(result.getCardType());
        // An id with no CardType match falls back to the number itself; e.g. 99, if unmatched,
        // gives "99".
        outcome.setCardType(cardType != null ? cardType.getName() : String.valueOf(result.getCardType()));
        outcome.setCardHolderName(result.getCardHolderName());
        // Only a reader-kernel payment reply carries the contactless CVM type.
        if (payment instanceof PaymentReaderKernelDAO) {
            outcome.setContactlessCVMType(((PaymentReaderKernelDAO) payment).getContactlessCVMType());
        }
        outcome.setTraceNo(result.getTraceNo());
        outcome.setInvoiceNo(result.getInvoiceNumber());
        outcome.setAmountAuthorized(result.getAmountAuthorized());
        outcome.setAid(result.getAidICC());
        outcome.setApplicationLabel(result.getApplicationLabel());
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. The time is
        // the phone's clock in UTC when the outcome is built, not a time from the host.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        outcome.setTransactionDateTime(utc.format(new Date()));
        return outcome;
    }

    /** A decimal amount ("10.50") in minor units ("1050"). */
    private static String minorUnits(String amount) {
        // Commas are stripped and digits past two decimals are truncated. For example, "1,234.567"
        // becomes 1234.567, moves to 123456.7, then becomes 123456. A non-numeric amount throws
        // NumberFormatException.
        return new BigDecimal(amount.replace(",", "")).movePointRight(2).toBigInteger().toString();
    }

    private static IReader reader() {
        // Throws IllegalStateException if FasstapSdkWrapper.init has not run.
        return FasstapSdkWrapper.getInstance().readerProvider();
    }

    /** One transaction call: where its events go, reported once. */
    private final class Session {
        final Activity activity;
        /**
         * Null for a token refresh; loginDone and payment() both check for it.
         */
        final MPOSTransactionParams params;
        final TransactionEvents events;
        /**
         * Picks the refund transaction type, the payment mode and whether an original transaction
         * ID is sent.
         */
        final boolean refund;
        /**
         * Guarded by the session's own lock, in running() and finish().
         */
        private boolean finished;

        Session(Activity activity, MPOSTransactionParams params, TransactionEvents events, boolean refund) {
            this.activity = activity;
            this.params = params;
            this.events = events;
            this.refund = refund;
        }

        /** A payment goes on in the open session; a token refresh always logs in again. */
        boolean loginDone() {
            // All three must hold: non-null params, a cached user ID, and reader payment settings.
            return params != null && SSMobileMPOSCoreUserDataHandler.getInstance().getUserID() != null
                    && ReaderHandler.getLocalReaderApi().getPaymentSettingsVO() != null;
        }

        PaymentDAO payment() {
            PaymentDAO payment = new PaymentDAO();
            SSMobileMPOSCoreUserDataHandler user = SSMobileMPOSCoreUserDataHandler.getInstance();
            // Values come from what the last login cached, so payment() must run after login.
            payment.setUserID(user.getUserID());
            payment.setTID(user.getTerminalID());
            payment.setMID(user.getMerchantID());
            payment.setSDK(true);
            if (params != null) {
                payment.setAmount(params.getAmount());
                payment.setReferenceNo(params.getReferenceNumber());
                payment.setRefund(refund);
                // For a refund, the caller's MPOS transaction ID names the original transaction; a
                // sale sends null.
                payment.setOriginalTransactionId(refund ? params.getMPOSTransactionID() : null);
            }
            return payment;
        }

        synchronized boolean running() {
            // False once finished or once a newer call has replaced the session. This silences an
            // old session's UI events and stops it from paying.
            return !finished && session == this;
        }

        void uiEvent(int event) {
            if (running()) {
                events.onTransactionUIEvent(event);
            }
        }

        void finish(int result, MPOSTransactionOutcome outcome) {
            // The flag is set under the lock but the callback runs outside it. So at most one
            // result is reported, and the caller's callback never runs while holding the session's
            // lock.
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
            }
            // Unlike uiEvent, this does not require the session to be current, so a replaced
            // session can still report its own result.
            events.onTransactionResult(result, outcome);
        }
    }

    /** A core service's outcome for a session: an error ends it with 7005. */
    private abstract static class Listener implements SSMobileMPOSCorePaymentServiceHandlerListener {
        /**
         * Null when no session should hear about errors, as for the signature upload.
         */
        private final Session session;

        Listener(Session session) {
            this.session = session;
        }

        @Override
        public void coreServiceHandlerOnError(ServiceType serviceType, SSError error) {
            if (session == null) {
                return;
            }
            MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
            // The core error's own code and message become the outcome's.
            outcome.setStatusCode(error.getCode());
            outcome.setStatusMessage(error.getMessage());
            session.finish(RESULT_FAILED, outcome);
        }

        /**
         * The core's remaining prompts are ignored for every service this handler calls.
         */
        @Override
        public void coreServiceHandlerOfflineApproved() {
        }

        @Override
        public void coreServiceHandlerDoMCCSAccountSelection(List<MCCSAccountDAO> accounts) {
        }

        @Override
        public void coreServiceHandlerShouldDoInstantRebateConfirmation(InstantRebateDAO rebate) {
        }

        @Override
        public void coreServiceHandlerDoRewardPointSelection(RewardPointTransactionDAO rewardPoints) {
        }

        @Override
        public void coreServiceHandlerDoCVMPINVerification(PinVerificationDAO pinVerification) {
        }

        @Override
        public void coreServiceHandlerDoEMVUpdateFinalProgress() {
        }

        @Override
        public void coreServiceHandlerDoEMVAppSelection(List<ApplicationIDDAO> applications) {
        }

        @Override
        public void coreServiceHandlerRequirePINFromCOTS(PinVerificationDAO pinVerification) {
        }

        @Override
        public void coreServiceHandlerDoMIDSelection(List<AppTerminalDAO> terminals) {
        }

        @Override
        public void coreServiceHandlerDoCustomerDeviceCVMAndRepresentCard() {
        }

        @Override
        public void coreServiceHandlerDoCVMTypeSelection() {
        }

        @Override
        public void coreServiceHandlerHostRequiredCVMPINVerification() {
        }
    }

    /** The tap-on-phone reader's events for the running card transaction. */
    private final class ReaderEvents implements IReader.ReaderDelegate {
        private void event(int uiEvent) {
            // uiEvent itself checks that the session is still running, so no check is needed here.
            Session s = session;
            if (s != null) {
                s.uiEvent(uiEvent);
            }
        }

        /** Ends the running transaction; a read failure (not a decline) is told as such first. */
        private void failed(String message, String code) {
            Session s = session;
            // Acts only for a running session, so a reader failure after an abort or a finished
            // payment is dropped.
            if (s != null && s.running()) {
                // A null code, or any code other than DECLINED, raises the read-failure UI event;
                // "7004" goes straight to the result.
                if (!DECLINED.equals(code)) {
                    s.uiEvent(UI_EVENT_CARD_READ_FAILED);
                }
                MPOSTransactionOutcome outcome = new MPOSTransactionOutcome();
                outcome.setStatusCode(code);
                outcome.setStatusMessage(message);
                s.finish(RESULT_FAILED, outcome);
            }
        }

        @Override
        public void baseReaderTypeHandlerDidCardReady(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidCardReadyFailed(IReader reader) {
            // No reader code is given, so the outcome's status code stays null.
            failed("Card not ready", null);
        }

        @Override
        public void baseReaderTypeHandlerDidReceiveRFIDData(IReader reader, byte[] data) {
        }

        @Override
        public void baseReaderTypeHandlerDidRFIDReady(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidRFIDReadyFailed(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidRFIDTimeout(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidCardRemoved(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidUpdateProgress(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidReceiveSwipe(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidDisconnected(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidConnected(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidReceiveMagStripeData(IReader reader, byte[] data) {
        }

        @Override
        public void baseReaderTypeHandlerDidReceiveOnBoardKernelAuthenticationData(IReader reader) {
            Session s = session;
            // The only path into pay(). The running check keeps an aborted or replaced session
            // from reaching the host.
            if (s != null && s.running()) {
                // Shown before the core call, because pay's callbacks end the session and later UI
                // events would be dropped.
                s.uiEvent(UI_EVENT_AUTHORISING);
                pay(s);
            }
        }

        @Override
        public void baseReaderTypeHandlerDidHostAuthenticationUpdateProgress(IReader reader) {
            event(UI_EVENT_CARD_READ);
        }

        @Override
        public void baseReaderTypeHandlerDidFailedWithError(IReader reader, String error) {
            // DECLINED only picks the message; the raw code is kept as the status code either way.
            failed(DECLINED.equals(error) ? "Transaction declined" : "Card read failed", error);
        }

        @Override
        public void baseReaderTypeHandlerDidConnectionFailedWithError(IReader reader, String error) {
        }

        @Override
        public void baseReaderTypeHandlerCriticalLowBattery(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerScrpProvisionFailed(IReader reader, String error) {
        }

        @Override
        public int baseReaderTypeHandlerGetReaderConfigFileResourceID(IReader reader) {
            return 0;
        }

        @Override
        public void baseReaderTypeHandlerDidReaderConfigUpdateProgress(IReader reader, int progress) {
        }

        @Override
        public void baseReaderTypeHandlerDidReaderConfigErrorReceived(IReader reader, SSError error) {
        }

        @Override
        public boolean baseReaderTypeHandlerGetReaderIsCheckConfigState(IReader reader) {
            return false;
        }

        @Override
        public void baseReaderTypeHandlerDidReaderConfigVerifyCompleted(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidReaderConfigCompleted(IReader reader) {
        }

        @Override
        public void baseReaderTypeRequestAPDULogging(byte[] apduLog) {
        }

        @Override
        public void baseReaderTypeResponseAPDULogging(byte[] apduLog) {
        }

        @Override
        public void baseReaderTypeHandlerPerformPrintReceiptFailed(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerPerformPrintReceiptDone(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerReaderNeedsUpdate(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerReaderIsUpdatingFirmware(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerReaderUpdateFirmwareProgress(IReader reader, double progress) {
        }

        @Override
        public void baseReaderTypeHandlerReaderUpdateTimeout(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerReaderFinishBinaryUpdate(IReader reader, boolean success) {
        }

        @Override
        public void baseReaderTypeHandlerDidReceiveTappedTriggeredOnBoard(IReader reader) {
            // The tap is reported as a UI event only; the payment starts on the kernel data event.
            event(UI_EVENT_CARD_DETECTED);
        }

        @Override
        public void baseReaderTypeHandlerDidReceiveTappedTriggeredOthers(IReader reader, ReaderOthersCardType othersCardType, byte[] data) {
        }

        @Override
        public void baseReaderTypeHandlerDidInsufficientVolume(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidReaderConnectingInProgress(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerDidPoweringUp(IReader reader) {
        }

        @Override
        public void baseReaderTypeHandlerWaitForCardTimeOut(IReader reader) {
            // Ends the session through failed(), with the read-failure UI event, since the code is
            // null.
            failed("No card presented", null);
        }

        @Override
        public void baseReaderTypeHandlerDidPerformPINVerification(boolean result, IReader reader) {
        }
    }
}
