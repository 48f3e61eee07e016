/*
 * Runs an EMV card payment as a loop between the host server and the card reader. Each server
 * reply passed to continuePayment is dispatched on its type string. Reader-command replies are run
 * on the reader, and the results go back through CoreServiceTask, whose answer re-enters
 * continuePayment. Replies that need a choice or a PIN set actionRequired and hand off to the
 * listener or the reader. finishPayment ends the session: it cancels, powers the reader off,
 * updates fallback and reversal bookkeeping and reports to the listener. onServiceResponse must
 * run before the first reply, since it sets the session that later steps read; the cancelled and
 * paymentActive flags stop the loop.
 */
package my.com.elnefen.SSMobileMPOSCore.service.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreConstant;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.ActionRequiredType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.CoreServiceType;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationIDDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.CorePaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.InstantRebateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.MCCSAccountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUCryptoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDURequestDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUResponseDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.EMVTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.tms.EventLogJobService;
import my.com.elnefen.SSMobileMPOSCore.util.CoreFallBackHandler;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.APDUResponseVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;

/**
 * Implements both the payment-flow callback and the CVM prompt listener, but leaves most of their
 * methods empty. The class therefore acts mainly through continuePayment, finishPayment, the two
 * PIN entry points, handleTimeout and cancelPayment.
 */
public class PaymentContinuation implements PaymentFlowListeners.PaymentFlowCallback, PaymentFlowListeners.CvmPromptListener {
    /**
     * Gate for reader PIN callbacks. It is set when an offline or online host PIN prompt starts
     * and cleared by cancelPayment, so a reader reply that arrives after cancellation or finish is
     * dropped instead of finishing the payment a second time.
     */
    private boolean pinVerificationActive = false;

    /**
     * Receives every outward event. Each call site checks it for null, so a session can run with
     * no listener and simply report nothing.
     */
    protected PaymentContinuationListener listener;
    /**
     * refund, rewardPointBalanceInquiry and preAuth are copied into every EMVTransactionDAO sent
     * back to the server. refund and rewardPointBalanceInquiry also decide which reversal list a
     * transaction request id is added to or removed from.
     */
    protected boolean refund = false;
    protected boolean rewardPointBalanceInquiry = false;
    protected boolean preAuth = false;
    /**
     * Must be true for any reader result to be sent back online. The four sender methods skip the
     * server call silently when it is false, with no error and no listener call, and cancelPayment
     * clears it.
     */
    protected boolean paymentActive;
    protected boolean quickChip = false;
    protected boolean sdkRequest = false;
    /**
     * Once cancelPayment sets this, continuePayment ignores every further server reply; only
     * onServiceResponse resets it for a new session.
     */
    protected boolean cancelled = false;
    /**
     * Records which user input the last server reply asked for; it is reset to none on a new
     * session and on APP_RESULT.
     */
    protected ActionRequiredType actionRequired = ActionRequiredType.ActionRequiredTypeNone;
    protected CoreServiceType serviceType = CoreServiceType.CoreServiceTypeUnknown;
    /**
     * Server-issued id of the current transaction request. It is cleared on each new session and
     * overwritten by the TRANSACTION_REQUEST_ID reply and, depending on the service type, by the
     * selection and CVM replies.
     */
    protected String transactionRequestId = null;
    /**
     * Session stored by onServiceResponse. continuePayment and finishPayment dereference it
     * without a null check, so it must be set before the first server reply is processed.
     */
    protected CoreServiceTask.ServiceRequest paymentSession = null;
    /**
     * Sequence number shown in performance log lines. It is only incremented inside those logging
     * statements, so it advances only while performance analysis and debug logging are both on.
     */
    protected int commandCount;
    protected List<Integer> cardTypeList = null;


    /**
     * Protected, so instances come only from this package or subclasses.
     */
    protected PaymentContinuation(){

    }


    // No shared instance is kept; this always returns null.
    public static PaymentContinuation getInstance(){
        return null;
    }



    /**
     * Plain setter; if it is replaced mid-session, later events go to the new listener.
     */
    public void setListener(PaymentContinuationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceResponse(CoreServiceTask.ServiceRequest request) {
        this.paymentSession = request;
        actionRequired = ActionRequiredType.ActionRequiredTypeNone;
        transactionRequestId = null;
        this.cancelled = false;
        EventLogJobService.getInstance().stop(paymentSession.getContext());
    }

    @Override
    public void onTerminalSelected(AppTerminalDAO terminal) {
    }

    @Override
    public void onMidSelected(AppTerminalDAO terminal, EppTierDAO eppTier) {
    }

    @Override
    public void onAccountSelected(MCCSAccountDAO account) {
    }


    /**
     * Dispatches one server reply on its type string. APDU replies loop back here through the
     * server. Replies asking for a choice or a PIN set actionRequired and notify the listener or
     * start the reader prompt. QUICK_CHIP, GO_ONBOARD_PROCESSING without reader support, and
     * unknown types end the session through finishPayment. Nothing at all happens once cancelled
     * is set.
     */
    public void continuePayment(PaymentDAO payment) {
        if (!cancelled){
            // Reader commands take one of four routes. With encryption active they go as an
            // encrypted list or a single encrypted string; otherwise as a plain list or a single
            // request. In both pairs a non-empty list wins over the single form.
            if ("APDU".equals(payment.getType())) {

                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                    SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
                }

                // Encryption applies only when it is configured and the reader type is anything
                // other than IBS; for IBS the plain path is used even with encryption on.
                if (ReaderHandler.getInstance().getReaderType(

                ) != ReaderHandlerType.ReaderHandlerTypeIBS && AppEnvironment.getConfig().ENABLE_APDU_ENCRYPTION()) {
                    if (payment.getAPDUCryptoList() != null && payment.getAPDUCryptoList().size() > 0) {
                        executeApduCryptoList(payment.getAPDUCryptoList());
                    } else {
                        executeApduCryptoString(payment.getAPDURQCryptoString());
                    }

                } else {
                    if (payment.getAPDURQList() != null && payment.getAPDURQList().size() > 0) {
                        executeApduList(payment.getAPDURQList());
                    } else {
                        // The single request is copied field by field into a fresh APDURequestDAO
                        // before execution, so the server reply object itself is not handed to the
                        // reader code.
                        APDURequestDAO request = new APDURequestDAO();
                        request.setCLA(payment.getAPDURQ().getCLA());
                        request.setINS(payment.getAPDURQ().getINS());
                        request.setP1(payment.getAPDURQ().getP1());
                        request.setP2(payment.getAPDURQ().getP2());
                        request.setNc(payment.getAPDURQ().getNc());
                        request.setNe(payment.getAPDURQ().getNe());
                        request.setData(payment.getAPDURQ().getData());
                        request.setCAS(payment.getAPDURQ().getCAS());
                        executeApduRequest(request);
                    }
                }
            } else if ("APPSELECTION".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (AppSelection) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                // The server's application list goes to the listener as is, without the copy that
                // notifyAppTerminals and notifyMccsAccounts make.
                if (null != listener)
                    listener.onApplicationList(payment.getApplicationIDList());
            } else if ("TRANSACTION_REQUEST_ID".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled())
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (TransReqID) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                // The listener is reset first, then the id is recorded in the matching reversal
                // list. Refunds go to the refund reversal list and balance inquiries are not
                // recorded; other payments are also stored in user data. The onCancelled hook runs
                // afterwards and is empty in this class.
                if (null != listener) listener.onPaymentReset();
                transactionRequestId = payment.getTransactionRequestID();
                if (refund) {
                    SSMobileMPOSCoreUtil.getInstance().addTransactionIntoRefundReversal(transactionRequestId);
                } else {
                    if (!rewardPointBalanceInquiry) {
                        SSMobileMPOSCoreUtil.getInstance().addTransactionIntoReversal(transactionRequestId);
                        SSMobileMPOSCoreUserDataHandler.getInstance().setTransactionRequestID(transactionRequestId);
                    }
                }
                onCancelled();
            } else if ("APP_RESULT".equals(payment.getType())) {
                // APP_RESULT only clears the pending action; it neither notifies the listener nor
                // finishes the session.
                actionRequired = ActionRequiredType.ActionRequiredTypeNone;
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (AppResult) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
            } else if ("CVM_TYPE_SELECTION".equals(payment.getType())) {
                actionRequired = ActionRequiredType.ActionRequiredTypeCVMTypeSelection;
                // Plain payment, both onboard contactless types, reader-kernel payment and refund
                // keep the id already held; any other service type takes the id from this reply.
                if (paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePayment || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoardV2 || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePaymentReaderKernel || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeRefund) {
                    //ignore update transaction requestid for next time use.
                } else {
                    transactionRequestId = payment.getTransactionRequestID();
                }
                if (null != listener) listener.onCvmTypeSelection();
            } else if ("CVM_PIN_VERIFICATION".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (PinVerification) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                actionRequired = ActionRequiredType.ActionRequiredTypeCVMPinVerification;

                if (paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePayment || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoardV2 || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePaymentReaderKernel || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeRefund) {
                    //ignore update transaction requestid for next time use.
                } else {
                    transactionRequestId = payment.getTransactionRequestID();
                }
                // startPinVerification dereferences this object right after notifying the
                // listener, so the reply must carry a non-null PIN verification.
                startPinVerification(payment.getPinVerification());
            } else if ("MID_SELECTION".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (MidSelection) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                actionRequired = ActionRequiredType.ActionRequiredTypeMIDSelection;

                // Because && binds tighter than ||, this reads A || B || C || (not payment and not
                // refund). The first three types are neither payment nor refund, so in effect the
                // id is taken for every service type except plain payment and refund. For example,
                // a reader-kernel payment takes the new id, while a refund keeps the old one.
                if (paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoardV2 || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePaymentReaderKernel
                        || paymentSession.getServiceType() != CoreServiceType.CoreServiceTypePayment && paymentSession.getServiceType() != CoreServiceType.CoreServiceTypeRefund) {
                    transactionRequestId = payment.getTransactionRequestID();
                }
                // notifyAppTerminals turns a null or empty list into null before the listener sees
                // it.
                notifyAppTerminals(payment.getApplicationList());
            } else if ("MID_SELECTION_CVM_PIN_VERIFICATION".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (MID & PIN) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                actionRequired = ActionRequiredType.ActionRequiredTypeMIDSelectionAndCVMPinVerification;
                // Same test as the MID branch: the id is replaced for every service type except
                // plain payment and refund.
                if (paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoardV2 || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePaymentReaderKernel
                        || paymentSession.getServiceType() != CoreServiceType.CoreServiceTypePayment && paymentSession.getServiceType() != CoreServiceType.CoreServiceTypeRefund) {
                    transactionRequestId = payment.getTransactionRequestID();
                }
                notifyAppTerminals(payment.getApplicationList());
            } else if ("MCCS_ACCOUNT_TYPE_SELECTION".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (MCCS Selection) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                actionRequired = ActionRequiredType.ActionRequiredTypeMCCSAccountSelection;
                // Same precedence as above, so only plain payment and refund keep their existing
                // id.
                if (paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoardV2 || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePaymentReaderKernel
                        || paymentSession.getServiceType() != CoreServiceType.CoreServiceTypePayment && paymentSession.getServiceType() != CoreServiceType.CoreServiceTypeRefund) {
                    transactionRequestId = payment.getTransactionRequestID();
                }
                notifyMccsAccounts(payment.getMCCSAccountList());
            } else if ("REWARD_POINT_SELECTION".equals(payment.getType())) {

                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (Reward point Selection) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                actionRequired = ActionRequiredType.ActionRequiredTypeRewardPointSelection;
                // Same rule again: the id is updated unless the session is a plain payment or a
                // refund.
                if (paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoardV2 || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePaymentReaderKernel
                        || paymentSession.getServiceType() != CoreServiceType.CoreServiceTypePayment && paymentSession.getServiceType() != CoreServiceType.CoreServiceTypeRefund) {
                    transactionRequestId = payment.getTransactionRequestID();
                }
                // A null reward point transaction is not forwarded, so in that case the listener
                // gets no call at all.
                notifyRewardPoints(payment.getRewardPointTransaction());
            } else if ("GO_ONBOARD_PROCESSING".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (Go Onboard Processing) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                // The onboard hand-off happens only if the reader reports the onboard kernel
                // feature. Otherwise the session ends with error 9996, the same code used for
                // unknown reply types.
                if (ReaderHandler.getInstance().isReaderSupportFeature(
                        EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeOnBoardKernel))
                )
                {
                    if (AppEnvironment.getLogger().isErrorEnabled())
                        AppEnvironment.getLogger().error("Go Onboard !");
                    notifyOnboard();
                } else {
                    if (AppEnvironment.getLogger().isErrorEnabled())
                        AppEnvironment.getLogger().error("%s but onboard feature not supported!", "GO_ONBOARD_PROCESSING");
                    SSError error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, "9996", null, null, null, null);
                    finishPayment(null, error);
                }
            } else if ("QUICK_CHIP".equals(payment.getType())) {
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (Reward point Selection) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                actionRequired = ActionRequiredType.ActionRequiredTypeQuickChip;
                // With the same precedence, this takes the id for any service type other than
                // plain payment and refund. The onboard V2 type is not named, but it falls under
                // that last clause.
                if (paymentSession.getServiceType() == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard || paymentSession.getServiceType() == CoreServiceType.CoreServiceTypePaymentReaderKernel
                        || paymentSession.getServiceType() != CoreServiceType.CoreServiceTypePayment && paymentSession.getServiceType() != CoreServiceType.CoreServiceTypeRefund) {
                    transactionRequestId = payment.getTransactionRequestID();
                }
                // QUICK_CHIP is terminal: the reply itself becomes the result passed to
                // finishPayment.
                finishPayment(payment, null);
            } else {
                // Any type string not matched above ends the session with error 9996. A null type
                // also lands here, because every test calls equals on the literal.
                if (AppEnvironment.getLogger().isErrorEnabled())
                    AppEnvironment.getLogger().error("Unknown EMV response from server");
                SSError error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, "9996", null, null, null, null);
                finishPayment(null, error);
            }
        }
    }

    /**
     * Ends a session with either a result or an error. A result is stored on the session first.
     * While the payment timeout flag is set, an error from the service engine domain makes the
     * method return without cancelling, powering off or notifying. Otherwise the payment is
     * cancelled, the reader powered off, the outcome reported to the listener and the event log
     * job reset.
     */
    public void finishPayment(PaymentDAO payment, SSError error) {
        // The result is stored even when the method later returns early on the timeout check.
        if (payment != null){
            paymentSession.setResult(payment);
        }

        // When the timeout flag is set and an error is given, getModule is called on it directly,
        // so such an error must carry a module. Errors built in this class use core domains and
        // never match.
        if(SSMobileMPOSCoreUtil.getInstance().isPaymentTimeout()
                && error != null && error.getModule().equals("SSMobileServiceEngineErrorDomain"))
            return;

        // cancelPayment runs before the power-off and before the listener call. The flags are
        // therefore already cleared, and late reader PIN callbacks are ignored by the time the
        // caller hears the outcome.
        cancelPayment();

        // The reader is powered off on success and on error alike.
        ReaderHandler.getInstance().powerOff();
        if (error != null){

                // Codes 9012, 7006 and 7041 count toward magnetic-stripe fallback.
                // CoreFallBackHandler keeps the count across sessions, and this class resets it
                // only on the qualifying success status below.
                if(error.getCode() != null && ( error.getCode().equals(String.valueOf(9012) )|| error.getCode().equals(String.valueOf(7006))
                        || error.getCode().equals(String.valueOf(7041))
                )){

                    CoreFallBackHandler.getInstance().addFallBackToMagneticStripeCounter();
                }
            if (null != listener)
                listener.onPaymentFinished(null, error);

            // On error the event log job is reset with 1*1000, that is 1000, compared with 0 on
            // success.
            EventLogJobService.getInstance().reset(paymentSession.getContext(),1*1000);
        } else {
            // Counters are reset and the reversal entry removed only when an app result status
            // exists and its code is not 100, 106, 127 or "2002". For example, code "0" qualifies,
            // while "106" leaves the reversal entry in place. Integer.valueOf throws
            // NumberFormatException for a non-numeric code.
            if(payment != null && payment.getAppResult()!= null && payment.getAppResult().getStatus()!=null
                    && Integer.valueOf(payment.getAppResult().getStatus().getCode())!=100
                    && Integer.valueOf(payment.getAppResult().getStatus().getCode())!=106
                    && Integer.valueOf(payment.getAppResult().getStatus().getCode())!=127
                    && !"2002".equals(payment.getAppResult().getStatus().getCode())) {
                CoreFallBackHandler.getInstance().resetFallBackCounters();

                //Balance inquiries are never added to the reversal list
                if(!rewardPointBalanceInquiry) {
                    // This mirrors where the TRANSACTION_REQUEST_ID branch added the entry:
                    // refunds clear the refund reversal entry, other payments the regular one.
                    if(refund){
                        SSMobileMPOSCoreUtil.getInstance().removeTransactionFromRefundReversal();
                    }
                    else{
                        SSMobileMPOSCoreUtil.getInstance().removeTransactionFromReversal();
                    }

                }
            }
            // The listener receives the same PaymentDAO, which is null if finishPayment was called
            // with neither a result nor an error.
            if (null != listener)
                listener.onPaymentFinished(payment, null);

            EventLogJobService.getInstance().reset(paymentSession.getContext(),0*1000);
        }

    }


    private void notifyOnboard() {
        if (null != listener) {
            listener.onOnboardRequested();
        }
    }

    /**
     * An empty list becomes null and a non-empty one is copied, so the listener never gets an
     * empty list and never holds the server's own list object.
     */
    private void notifyAppTerminals(List<AppTerminalDAO> appTerminalList) {
        List<AppTerminalDAO> list = null;
        if (null != appTerminalList && appTerminalList.size() > 0){
            list = new ArrayList<AppTerminalDAO>(appTerminalList);
        }
        if (null != listener)
            listener.onAppTerminals(list);
    }

    /**
     * Same null-for-empty and copy rule as notifyAppTerminals, applied to MCCS accounts.
     */
    private void notifyMccsAccounts(List<MCCSAccountDAO> list) {
        List<MCCSAccountDAO> accountList = null;
        if (null != list && list.size() > 0){
            accountList = new ArrayList<MCCSAccountDAO>(list);
        }

        if (null != listener)
            listener.onMccsAccounts(accountList);
    }

    private void notifyRewardPoints(RewardPointTransactionDAO t) {
        if (null != t && null != listener)
            listener.onRewardPoints(t);
    }


    /**
     * Runs one plain command on the reader. A status word of 00 00 is taken as a failed exchange
     * and ends the session with 9997; any other status word is sent back to the server unchanged.
     */
    private void executeApduRequest(APDURequestDAO APDUReq){
        // HexUtil.decode turns the request's hex data string into the bytes the reader sends.
        APDUResponseVO apduResponseVO = ReaderHandler.getInstance().executeAPDU(APDUReq.getCLA(), APDUReq.getINS(), APDUReq.getP1(), APDUReq.getP2(), APDUReq.getNc(), APDUReq.getNe(), HexUtil.decode(APDUReq.getData()), APDUReq.getCAS());
        if (apduResponseVO.getSw1() == 0x00 && apduResponseVO.getSw2() == 0x00) {
            cancelPayment();
            SSError error = new SSError("SSMobileMPOSCoreErrorDomain",
                    SSErrorType.SSErrorTypeApplication,
                    "9997",
                    null, null, null, null);
            finishPayment(null, error);
        } else{
            continueWithApduResponse(apduResponseVO);
        }
    }

    /**
     * Packs the reader response as a hex string plus a combined SW1SW2 integer, adds the session
     * flags, and sends it as an EMV continue request. A reply of the right type re-enters
     * continuePayment; any other object, or an SSError, ends the session.
     */
    private void continueWithApduResponse(APDUResponseVO apduResponseVO){

        APDUResponseDAO APDURS = new APDUResponseDAO();
        APDURS.setData(HexUtil.encodeToString(apduResponseVO.getBytes(),true));
        APDURS.setSw1sw2(HexUtil.toInt(apduResponseVO.getSw1(), apduResponseVO.getSw2()));
        EMVTransactionDAO completing = new EMVTransactionDAO();
        completing.setAPDURS(APDURS);
        completing.setRefund(refund);
        completing.setRewardPointBalanceInquiry(rewardPointBalanceInquiry);
        completing.setPreAuth(preAuth);

        // If the payment is no longer active, the response is dropped with no error and no
        // listener call.
        if(paymentActive){
            try {
                // continuePayment is called from within this method, so each round trip nests one
                // more call frame. The chain unwinds once a reply arrives that triggers no further
                // reader work.
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(CoreServiceType.CoreServiceTypeEMVContinuePayment, completing, paymentSession);

                if (response instanceof EMVTransactionDAO){
                    continuePayment((EMVTransactionDAO)response);

                } else {
                    // Thrown inside the try, so the catch below routes it to finishPayment like a
                    // server error.
                    throw unexpectedResponseError("respondAPDU");
                }

            } catch (SSError e) {
                finishPayment(null, e);
            }
        }


    }

    /**
     * Executes the commands in order and stops at the first 00 00 status. A null or empty list, or
     * any such failure, ends the session with 9997, and nothing is sent to the server.
     */
    private void executeApduList(List<APDUDAO> apdurqList){
        if (apdurqList != null && apdurqList.size() > 0){
            List<APDUDAO> apdursList = new ArrayList<APDUDAO>();
            boolean rsError = false;
            for (APDUDAO APDURQ : apdurqList){
                // The header fields are unboxed with intValue, so a null CLA, INS, P1, P2, Nc or
                // Ne throws NullPointerException here.
                APDUResponseVO respVO = ReaderHandler.getInstance().executeAPDU(APDURQ.getCLA().intValue(), APDURQ.getINS().intValue(), APDURQ.getP1().intValue(), APDURQ.getP2().intValue(), APDURQ.getNc().intValue(), APDURQ.getNe().intValue(), HexUtil.decode(APDURQ.getData()), APDURQ.getCAS());
                if (respVO.getSw1() == 0x00 && respVO.getSw2() == 0x00) {
                    rsError = true;
                    break;
                } else {
                    // Each request object is reused as its own response: its data is overwritten
                    // with the response hex, so the list sent back holds the very objects the
                    // server sent.
                    APDURQ.setData(HexUtil.encodeToString(respVO.getBytes(),true));
                    apdursList.add(APDURQ);
                }
            }
            if (!rsError){
                respondWithApduList(apdursList);
            } else {
                cancelPayment();
                SSError error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, "9997", null, null, null, null);
                finishPayment(null, error);
            }
        } else {
            cancelPayment();
            SSError error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, "9997", null, null, null, null);
            finishPayment(null, error);
        }
    }

    /**
     * Single encrypted command. The reader's encryption error flag is cleared first, so a flag
     * left over from an earlier call cannot change the error code. An empty or null reply then
     * yields 3032 if the flag was set during this call, and 9997 otherwise.
     */
    private void executeApduCryptoString(String apdurqString){
        ReaderHandler.getInstance().setIsEncryptionError(false);
        byte[] apduResponse = ReaderHandler.getInstance().executeAPDUCrypto(apdurqString);
        if(AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()){
            AppEnvironment.getLogger().debug("[PerformanceTest] Reader Rsp APDU Elapsed Time (ms) : %.0f",SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
        }
        if (apduResponse != null && apduResponse.length > 0){
            continueWithApduCrypto(apduResponse);
        } else {
            cancelPayment();
            String errorCode = ReaderHandler.getInstance().getIsEncryptionError() ? "3032" : "9997";
            SSError error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, errorCode, null, null, null, null);
            finishPayment(null, error);
        }
    }

    /**
     * Any spaces in the response hex are stripped before sending, and the same session flags as
     * the other continue requests are attached.
     */
    private void continueWithApduCrypto(byte[] apduResponse){


        String returnCryptoString = HexUtil.encodeToString(apduResponse,true);

        EMVTransactionDAO continuePayment = new EMVTransactionDAO();

        continuePayment.setAPDURSCryptoString(returnCryptoString.replace(" ",""));
        continuePayment.setRefund(refund);
        continuePayment.setRewardPointBalanceInquiry(rewardPointBalanceInquiry);
        continuePayment.setPreAuth(preAuth);

        // Same inactive-session rule as continueWithApduResponse: nothing is sent and nothing is
        // reported.
        if(paymentActive){
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(CoreServiceType.CoreServiceTypeEMVContinuePayment, continuePayment, paymentSession);

                if (response instanceof EMVTransactionDAO) {
                    continuePayment((EMVTransactionDAO)response);
                } else {
                    throw unexpectedResponseError("respondAPDUCrypto");
                }

            } catch (SSError e) {
                finishPayment(null, e);
            }
        }
    }

    /**
     * Same loop shape as executeApduList, for encrypted commands. Each reply is stored on its own
     * request object as hex, and the first empty or null reply stops the loop. A failure picks
     * 3032 or 9997 from the reader's encryption error flag, which is cleared before the first
     * command.
     */
    private void executeApduCryptoList(List<APDUCryptoDAO> apdurqList){

        //clear error for encryption of retrieve key;
        ReaderHandler.getInstance().setIsEncryptionError(false);
        if (apdurqList != null && apdurqList.size() > 0) {

            List<APDUCryptoDAO> apdursList = new ArrayList<APDUCryptoDAO>();

            boolean readerReplyMissing = false;
            // startTime and aidCount serve only the per-command timing log; aidCount starts at 1
            // and advances only when that log line is written.
            long startTime = 0;
            int aidCount = 1;

            for (APDUCryptoDAO crypto : apdurqList) {
                if(AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()){
                    startTime = System.currentTimeMillis();
                }
                byte[] data = ReaderHandler.getInstance().executeAPDUCrypto(crypto.getAPDURQCryptoString());
                if(AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()){
                    AppEnvironment.getLogger().debug("[PerformanceTest] Reader Rsp (AID %d) Elapsed Time (ms) : %.0f",aidCount,System.currentTimeMillis() -startTime);
                    aidCount++;
                }
                if (data != null && data.length > 0){
                    // Encoded with false here, whereas the single-string path encodes with true
                    // and then removes spaces.
                    crypto.setAPDURSCryptoString(HexUtil.encodeToString(data,false));

                    apdursList.add(crypto);

                } else {
                    readerReplyMissing = true;
                    break;
                }
            }

            if(!readerReplyMissing) {
                if(AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()){
                    AppEnvironment.getLogger().debug("[PerformanceTest] Reader Rsp APDU Elapsed Time (ms) : %.0f",SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                respondWithApduCryptoList(apdursList);
            }else{
                cancelPayment();

                String errorCode = ReaderHandler.getInstance().getIsEncryptionError() ? "3032" : "9997";
                SSError error = new SSError("SSMobileMPOSCoreErrorDomain",
                        SSErrorType.SSErrorTypeApplication,
                        errorCode,
                        null, null, null, null);

                finishPayment(null, error);

            }
        } else {
            // No reader call runs on this path, so the error code depends only on the flag state
            // right after it was cleared above.
            cancelPayment();

            String errorCode = ReaderHandler.getInstance().getIsEncryptionError() ? "3032" : "9997";
            SSError error = new SSError("SSMobileMPOSCoreErrorDomain",
                    SSErrorType.SSErrorTypeApplication,
                    errorCode,
                    null, null, null, null);
            finishPayment(null, error);
        }
    }

    /**
     * Sends the collected encrypted responses as one continue request. Like the other senders, it
     * does nothing while the payment is inactive and ends the session on a wrong reply type or an
     * SSError.
     */
    private void respondWithApduCryptoList(List<APDUCryptoDAO> apdursCryptoList){
        EMVTransactionDAO continuePayment = new EMVTransactionDAO();
        continuePayment.setRefund(refund);
        continuePayment.setAPDUCryptoList(apdursCryptoList);
        continuePayment.setRewardPointBalanceInquiry(rewardPointBalanceInquiry);
        continuePayment.setPreAuth(preAuth);

        if(paymentActive){
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(CoreServiceType.CoreServiceTypeEMVContinuePayment, continuePayment, paymentSession);

                if (response instanceof EMVTransactionDAO){
                    continuePayment((EMVTransactionDAO)response);

                } else {
                    throw unexpectedResponseError("respondAPDUCryptoList");
                }

            } catch (SSError e) {
                finishPayment(null, e);
            }
        }
    }

    /**
     * Plain-list counterpart of respondWithApduCryptoList; it carries the request objects whose
     * data now holds the reader responses.
     */
    private void respondWithApduList(List<APDUDAO> apdursList){
        EMVTransactionDAO continuePayment = new EMVTransactionDAO();
        continuePayment.setRefund(refund);
        continuePayment.setAPDURSList(apdursList);
        continuePayment.setRewardPointBalanceInquiry(rewardPointBalanceInquiry);
        continuePayment.setPreAuth(preAuth);
        if(paymentActive){
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(CoreServiceType.CoreServiceTypeEMVContinuePayment, continuePayment, paymentSession);
                if (response instanceof EMVTransactionDAO){
                    continuePayment((EMVTransactionDAO)response);
                } else {
                    throw unexpectedResponseError("respondAPDUList");
                }

            } catch (SSError e) {
                finishPayment(null, e);
            }
        }

    }

    /**
     * Notifies the listener first, then arms pinVerificationActive and asks the reader for PIN
     * entry with the server's prompt details. The reader answers through the callback. A fail code
     * becomes the session's error code. A PIN block goes to CardPaymentProcessor in simulate mode,
     * or to onPinEntered otherwise.
     */
    public void startPinVerification(PinVerificationDAO pinVerificationDAO) {
        if (null != listener)
            listener.onPinVerification(pinVerificationDAO);
        pinVerificationActive = true;

        PinVerificationVO pinVerificationVO = new PinVerificationVO();
        pinVerificationVO.setPinVerificationType(pinVerificationDAO.getPinVerificationType());
        pinVerificationVO.setPinVerificationTimeout(pinVerificationDAO.getPinVerificationTimeout());
        pinVerificationVO.setPinVerificationTryCounter(pinVerificationDAO.getPinVerificationTryCounter());
        pinVerificationVO.setPinVerificationHadError(pinVerificationDAO.isPinVerificationHadError());
        pinVerificationVO.setPinVerificationData(pinVerificationDAO.getPinVerificationData());
        // This overwrites the server's timeout set a few lines above, so the reader gets the
        // payment user input timeout from user data.
        pinVerificationVO.setPinVerificationTimeout(SSMobileMPOSCoreUserDataHandler.getInstance().getPaymentUserInputTimeout());

        pinVerificationVO.setAmountAuthorized(pinVerificationDAO.getAmountAuthorized());
        pinVerificationVO.setCardHolderName(pinVerificationDAO.getCardHolderName());
        pinVerificationVO.setApplicationLabel(pinVerificationDAO.getApplicationLabel());
        pinVerificationVO.setPan(pinVerificationDAO.getPan());

        ReaderHandler.getInstance().processDoPinVerification(pinVerificationVO, pinVerificationDAO.isBypassPinEnabled(), new ReaderHandler.ReaderHandlerPinVerificationEvent() {
            @Override
            public void pinVerificationDidFailedWithError(int nFailCode) {
                // A callback arriving after cancelPayment or finishPayment finds the flag cleared
                // and is dropped.
                if (!pinVerificationActive)
                    return;

                // The reader's numeric fail code becomes the error code string; for example, fail
                // code 12 gives "12".
                SSError error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, String.valueOf(nFailCode), null, null, null, null);

                finishPayment(null, error);
            }

            @Override
            public void pinVerificationDidReceivedResponse(byte[] pinBlock, boolean bPinBypassed) {
                if ( ! pinVerificationActive) return;

                // continuePaymentTimer is called before the PIN result is processed, in both the
                // simulate branch and the live branch.
                SSMobileMPOSCoreUtil.getInstance().continuePaymentTimer();

                if(AppEnvironment.getConfig().SIMULATE_MODE())
                    try {
                        CardPaymentProcessor.getInstance().onPinResponse(pinBlock, bPinBypassed);
                    } catch (SSError sSError) {
                        finishPayment(null, sSError);
                    }
                else
                    onPinEntered(pinBlock, bPinBypassed);
            }
        });
    }


    /**
     * Concatenates the merchant id, the terminal id and the current time in milliseconds with no
     * separator, treating a null id as empty. For example, merchant "M1", terminal "T2" and 123456
     * ms give "M1T2123456". Two calls within the same millisecond return the same id.
     */
    public String buildTransactionId(){
        return (SSMobileMPOSCoreUserDataHandler.getInstance().getMerchantID() == null ? "":SSMobileMPOSCoreUserDataHandler.getInstance().getMerchantID())+
                (SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID() == null ? "" : SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID())+
                Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Builds the error used when the server answers a continue request with something other than
     * an EMVTransactionDAO. Its module is "SSMobileMPOSCore", not the service engine domain, so
     * finishPayment's timeout check never suppresses it.
     */
    protected SSError unexpectedResponseError(String function) {
        // Class.toString yields "class " plus the full name, and no separator follows it. For
        // "respondAPDU" the message becomes "class
        // my.com.elnefen.SSMobileMPOSCore.service.core.CoreServiceTaskrespondAPDU error thrown:
        // Invalid response object".
        String error = CoreServiceTask.class + function + " error thrown: Invalid response object";
        return new SSError("SSMobileMPOSCore", SSErrorType.SSErrorTypeApplication, String.valueOf(
                SSMobileMPOSCoreConstant.SSMOBILEMPOSCORE_SERVICE_ERRCD_MOBILE_UNEXPECTED_ERROR), null, error, null, null);
    }
    public PaymentContinuationListener getListener() {
        return listener;
    }


    /**
     * These callback methods are empty in this class, so selecting reward points, receiving PIN
     * blocks, cancellations, messages, errors and inputs cause no action here.
     */
    @Override
    public void onRewardPointSelected(boolean selected) {

    }

    @Override
    public void onPinBlock(byte[] pinBlock) {

    }

    @Override
    public void onPinEntered(byte[] pinBlock, boolean bypassed) {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * Ends the session with error 1001. finishPayment's timeout check only suppresses service
     * engine errors, so this error always reaches the listener. cancelPayment runs twice, here and
     * inside finishPayment; the second run repeats the flag clearing and the reader cancel.
     */
    public void handleTimeout(){
        cancelPayment();
        finishPayment(null,new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication , "1001", null, null, null, null));
    }

    /**
     * Clears the three session flags before touching the reader or the service. Even if a later
     * step throws, continuePayment, the senders and the PIN callbacks have already stopped. An
     * SSError from cancelling PIN entry, stopping timers or disconnecting is caught and ignored,
     * and any steps after the failing one are skipped.
     */
    public void cancelPayment() {
        try {
            pinVerificationActive = false;
            paymentActive = false;
            cancelled = true;

            ReaderHandler.getInstance().processCancelPIN();
            SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
            AppEnvironment.getServiceManager().disconnectService();

        } catch (SSError e) {

        }
    }

    @Override
    public void onError(Boolean errorScenario, String message) {

    }

    @Override
    public void onInput(String input) {

    }

    /**
     * Online host PIN: notifies the listener, arms pinVerificationActive and asks the reader for
     * the online CVM. Callbacks follow the same rules as in startPinVerification. The difference
     * is that a live PIN block goes to onPinBlock, which is empty in this class, and the bypass
     * flag is not passed on.
     */
    public void startOnlineHostPinVerification() {
        if(null != listener) listener.onOnlineAuthentication();
        this.pinVerificationActive = true;

        ReaderHandler.getInstance().sendOnlineHostAuthenticationCVMRequired(new ReaderHandler.ReaderHandlerPinVerificationEvent() {
            @Override
            public void pinVerificationDidFailedWithError(int nFailCode) {
                if ( ! pinVerificationActive) return;

                SSError error;
                error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, String.valueOf(nFailCode), null, null, null, null);

                finishPayment(null, error);
            }

            @Override
            public void pinVerificationDidReceivedResponse(byte[] pinBlock, boolean bPinBypassed) {
                if ( ! pinVerificationActive) return;

                SSMobileMPOSCoreUtil.getInstance().continuePaymentTimer();

                if(AppEnvironment.getConfig().SIMULATE_MODE())
                    try {
                        CardPaymentProcessor.getInstance().onPinResponse(pinBlock, bPinBypassed);
                    } catch (SSError sSError) {
                        finishPayment(null, sSError);
                    }
                else
                    onPinBlock(pinBlock);
            }
        });

    }

    /**
     * Events raised to the code using this class. finishPayment calls onPaymentFinished with a
     * null payment on error and a null error otherwise, and continuePayment drives the selection,
     * PIN, reset and onboard calls.
     */
    public interface PaymentContinuationListener {
        void onTransactionRequest();
        void onPaymentFinished(CorePaymentDAO payment, SSError error);
        void onInstantRebate(InstantRebateDAO rebate);
        void onMccsAccounts(List<MCCSAccountDAO> accountList);
        void onPinVerification(PinVerificationDAO pinVerification);
        void onRewardPoints(RewardPointTransactionDAO transaction);
        void onPaymentReset();
        void onApplicationList(List<ApplicationIDDAO> appList);
        void onPinVerificationRetry(PinVerificationDAO pinVerification);
        void onOnboardRequested();
        void onAppTerminals(List<AppTerminalDAO> apps);
        void onAuthenticationStart();
        void onCvmTypeSelection();
        void onOnlineAuthentication();
    }
}
