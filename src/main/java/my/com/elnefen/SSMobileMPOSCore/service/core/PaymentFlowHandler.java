/*
 * Carries one card payment session from an accepted payment or refund request to its final result.
 * onServiceResponse records the mode flags (refund, pre-auth, reward-point balance inquiry),
 * processes any pending reversal unless it is a balance inquiry, then sends the start request.
 * Each listener callback builds a continue request carrying those flags and sends it with
 * paymentSession. It passes the reply to continuePayment, which sends the end request once the
 * reply type is APP_RESULT. The flags, paymentActive, paymentSession and transactionRequestId are
 * inherited fields on the one object getInstance returns, so every callback reads the same state.
 */
package my.com.elnefen.SSMobileMPOSCore.service.core;

import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationIDDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.CorePaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.MCCSAccountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RefundDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.EMVTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;

/**
 * Drives one EMV card payment or refund through the online service: a start request, then one
 * continue request per cardholder or reader response, then an end request. Each step sends only
 * after onServiceResponse has set paymentActive. Any SSError ends the payment through
 * finishPayment(null, error).
 */
public class PaymentFlowHandler extends PaymentContinuation implements PaymentFlowListeners.PaymentFlowCallback, PaymentFlowListeners.CvmPromptListener {

    /**
     * Exactly one of payment and refundRequest is set per start, chosen by refund. The other keeps
     * whatever a previous run left in it.
     */
    private PaymentDAO payment = null;
    private RefundDAO refundRequest = null;
    /**
     * Created on the first getInstance call and then reused, so state from one payment is still
     * present at the start of the next.
     */
    private static PaymentFlowHandler instance = null;

    /**
     * Private so that getInstance is the only way to obtain the handler.
     */
    private PaymentFlowHandler() {

    }

    /**
     * corePayment must be a RefundDAO when refund is set and a PaymentDAO otherwise, or the
     * cast fails. The reader's last KSN is attached before the request is sent.
     */
    private void startEMVPayment(CorePaymentDAO corePayment) {
        // With performance analysis on, the timer starts here and is read back after the start
        // reply to log the elapsed time.
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
        }

        // Set on the request object itself, so the caller's CorePaymentDAO is changed before it is
        // sent.
        corePayment.setKSN(ReaderHandler.getInstance().getLastUpdatedKsn());
        corePayment.setRefund(this.refund);
        if (this.refund) {
            this.refundRequest = (RefundDAO)corePayment;
        } else {
            this.payment = (PaymentDAO)corePayment;
            // Only payments select a merchant ID on the local reader; a refund leaves the reader's
            // selection as it was.
            ReaderHandler.getLocalReaderApi().setSelectedMID(this.payment.getMID());
        }

        // With paymentActive false the request is stored above but nothing is sent and
        // finishPayment is not called; the same holds in every callback below.
        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVStartPayment, corePayment, this.paymentSession);
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] Start Payment EMV Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }

                // Any reply other than a CorePaymentDAO, null included, is turned into an error by
                // unexpectedResponseError.
                if (!(response instanceof CorePaymentDAO)) {
                    throw unexpectedResponseError("doStartEMV");
                }

                // Stored reversal values are cleared only after the server has accepted the start.
                SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
                // The first continue request follows straight away in the same call chain.
                this.initContinueEMV();
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    /**
     * The end request carries only the refund flag. The transaction passed in is the APP_RESULT
     * reply, and it reaches finishPayment as the result once the server answers the end with a
     * CorePaymentDAO.
     */
    private void endEMVPayment(EMVTransactionDAO transaction) {
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
        }

        CorePaymentDAO endRequest = new CorePaymentDAO();
        endRequest.setRefund(this.refund);
        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVEndPayment, endRequest, this.paymentSession);
                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS() && AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] End Payment EMV Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }

                if (!(response instanceof CorePaymentDAO)) {
                    throw unexpectedResponseError("doEndEMV");
                }

                this.finishPayment(transaction, null);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    private void initContinueEMV() {
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
            // commandCount is reset to 1 only when performance analysis is on.
            this.commandCount = 1;
        }

        EMVTransactionDAO transaction = new EMVTransactionDAO();
        // The first continue sends fixed zero values for the other amount and the transaction
        // type.
        transaction.setAmountOther(0);
        transaction.setTrxType(0);
        transaction.setRefund(this.refund);
        transaction.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        transaction.setPreAuth(this.preAuth);
        if (AppEnvironment.getConfig().SIMULATE_MODE()) {
            // In simulate mode pre-auth comes from the stored payment instead of the mode flag, so
            // payment must be set here.
            transaction.setPreAuth(this.payment.isPreAuth());
        }

        // The amount comes from the request stored for the current mode; if that request is null
        // the amount is left unset, so a refund with refundRequest null sends no amount.
        if (this.refund) {
            if (this.refundRequest != null) {
                transaction.setAmount(this.refundRequest.getAmount());
            }
        } else if (this.payment != null) {
            transaction.setAmount(this.payment.getAmount());
        }

        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, transaction, this.paymentSession);
                // The reply must be an EMVTransactionDAO; continuePayment then decides whether
                // more input is awaited or the end request follows.
                if (!(response instanceof EMVTransactionDAO)) {
                    throw unexpectedResponseError("doInitContinueEMV");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    /**
     * Creates the handler on the first call; later calls return the same object.
     */
    public static PaymentFlowHandler getInstance() {
        if (instance == null) {
            instance = new PaymentFlowHandler();
        }
        return instance;
    }

    @Override
    public void onCancelled() {
        // The cancel request carries no selection or amount, only the three mode flags, and its
        // reply is handled like any other continue reply.
        EMVTransactionDAO transaction = new EMVTransactionDAO();
        transaction.setRefund(this.refund);
        transaction.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        transaction.setPreAuth(this.preAuth);
        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, transaction, this.paymentSession);
                if (!(response instanceof EMVTransactionDAO)) {
                    throw unexpectedResponseError("respondTransactionReqID");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    @Override
    public void onInput(String cvmType) {
        EMVTransactionDAO transaction = new EMVTransactionDAO();
        // The chosen CVM type is the only selection sent with the flags.
        transaction.setCvmType(cvmType);
        transaction.setRefund(this.refund);
        transaction.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        transaction.setPreAuth(this.preAuth);
        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, transaction, this.paymentSession);
                if (!(response instanceof EMVTransactionDAO)) {
                    throw unexpectedResponseError("respondCVMTypeSelection");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    @Override
    public void onServiceResponse(CoreServiceTask.ServiceRequest serviceRequest) {
        // super runs first, before this method overwrites serviceType and the flags.
        super.onServiceResponse(serviceRequest);
        MposEnumTypes.CoreServiceType requestType = serviceRequest.getServiceType();
        serviceType = requestType;

        // A payment reply sets all three flags from its result, and a refund forces refund on and
        // the other two off; any other type keeps the previous flags. For example a PaymentDAO
        // with isRefund false and isPreAuth true starts a pre-auth payment, stored in payment with
        // its MID selected on the reader.
        if (requestType == MposEnumTypes.CoreServiceType.CoreServiceTypePayment) {
            this.refund = ((PaymentDAO)serviceRequest.getResult()).isRefund();
            this.rewardPointBalanceInquiry = ((PaymentDAO)serviceRequest.getResult()).isRewardPointBalanceInquiry();
            this.preAuth = ((PaymentDAO)serviceRequest.getResult()).isPreAuth();
        } else if (requestType == MposEnumTypes.CoreServiceType.CoreServiceTypeRefund) {
            this.refund = true;
            this.preAuth = false;
            this.rewardPointBalanceInquiry = false;
        }

        // A pending reversal is processed in this thread before the new start, except for balance
        // inquiries; its result is not checked.
        if (!this.rewardPointBalanceInquiry) {
            CoreServiceTask.getOnlineInstance().processPendingReversal();
        }

        // Must be set before startEMVPayment, which sends nothing while paymentActive is false.
        this.paymentActive = true;
        // The result must be a RefundDAO for refunds and a PaymentDAO otherwise, since
        // startEMVPayment casts it by the refund flag.
        this.startEMVPayment((CorePaymentDAO)serviceRequest.getResult());
    }

    @Override
    public void onTerminalSelected(AppTerminalDAO terminal) {
        // A terminal choice is sent as a MID choice with no EPP tier.
        this.onMidSelected(terminal, null);
    }

    @Override
    public void onMidSelected(AppTerminalDAO terminal, EppTierDAO eppTier) {
        EMVTransactionDAO transaction = new EMVTransactionDAO();
        transaction.setSelectedMID(terminal.getMerchantID());
        transaction.setSelectedTID(terminal.getTerminalID());
        // EPP fields are sent only with a tier; the term goes as text, so a term of 12 is sent as
        // "12".
        if (eppTier != null) {
            transaction.setSelectedEppTierPlanCode(eppTier.getPlanCode());
            transaction.setSelectedEppTierTerm(String.valueOf(eppTier.getTerm()));
        }

        transaction.setRefund(this.refund);
        transaction.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        transaction.setPreAuth(this.preAuth);
        // Simulate mode also sends the amount and the reward-point choice from the stored payment,
        // which must be set.
        if (AppEnvironment.getConfig().SIMULATE_MODE()) {
            transaction.setAmount(this.payment.getAmount());
            transaction.setRewardPointTransaction(this.payment.getRewardPointTransaction());
        }

        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, transaction, this.paymentSession);
                if (!(response instanceof EMVTransactionDAO)) {
                    throw unexpectedResponseError("respondMIDSelection");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    @Override
    public void onAccountSelected(MCCSAccountDAO account) {
        EMVTransactionDAO transaction = new EMVTransactionDAO();
        // Only the chosen account's ID is sent as the selection.
        transaction.setSelectedAccount(account.getAccountID());
        transaction.setRefund(this.refund);
        transaction.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        transaction.setPreAuth(this.preAuth);
        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, transaction, this.paymentSession);
                if (!(response instanceof EMVTransactionDAO)) {
                    throw unexpectedResponseError("respondMCCSAccountSelection");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    @Override
    public void continuePayment(PaymentDAO paymentResult) {
        // super sees every reply before the type check.
        super.continuePayment(paymentResult);
        // Any reply type other than APP_RESULT leaves the flow waiting for the next listener
        // callback; APP_RESULT ends the payment right away.
        if ("APP_RESULT".equals(paymentResult.getType())) {
            if (!AppEnvironment.getConfig().SIMULATE_MODE()) {
                // Outside simulate mode the app result is stamped with the session's
                // transactionRequestId before the end request.
                paymentResult.getAppResult().setTransactionRequestID(this.transactionRequestId);
            }

            // The APP_RESULT reply must be an EMVTransactionDAO or this cast fails.
            this.endEMVPayment((EMVTransactionDAO)paymentResult);
        }

    }

    @Override
    public void onRewardPointSelected(boolean rewardPointTrx) {
        EMVTransactionDAO transaction = new EMVTransactionDAO();
        transaction.setRewardPointTrx(rewardPointTrx);
        transaction.setRefund(this.refund);
        transaction.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        transaction.setPreAuth(this.preAuth);
        // Simulate mode marks the request as a reward-point selection with the stored payment's
        // amount and turns pre-auth off, overriding the flag set just above.
        if (AppEnvironment.getConfig().SIMULATE_MODE()) {
            transaction.setPreAuth(false);
            transaction.setType("REWARD_POINT_SELECTION");
            transaction.setAmount(this.payment.getAmount());
        }

        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, transaction, this.paymentSession);
                if (!(response instanceof EMVTransactionDAO)) {
                    throw unexpectedResponseError("respondRewardPointSelection");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    @Override
    public void onPinEntered(byte[] pinBlock, boolean bypassPin) {
        EMVTransactionDAO transaction = new EMVTransactionDAO();
        transaction.setRefund(this.refund);
        transaction.setBypassPin(bypassPin);
        transaction.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        transaction.setPreAuth(this.preAuth);
        // A bypassed PIN sends a null verification response; otherwise the PIN block is sent as a
        // hex string from HexUtil.
        if (bypassPin) {
            transaction.setPinVerificationResponse(null);
        } else {
            transaction.setPinVerificationResponse(HexUtil.encodeToString(pinBlock));
        }

        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, transaction, this.paymentSession);
                if (!(response instanceof EMVTransactionDAO)) {
                    throw unexpectedResponseError("respondPINVerification");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

    @Override
    public void onMessage(String selectedAID) {
        ApplicationIDDAO applicationID = new ApplicationIDDAO();
        // App selection sends an ApplicationIDDAO typed APPSELECTION instead of an
        // EMVTransactionDAO.
        applicationID.setType("APPSELECTION");
        applicationID.setSelectedAID(selectedAID);
        applicationID.setRefund(this.refund);
        applicationID.setRewardPointBalanceInquiry(this.rewardPointBalanceInquiry);
        applicationID.setPreAuth(this.preAuth);
        if (this.paymentActive) {
            try {
                Object response = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeEMVContinuePayment, applicationID, this.paymentSession);
                // App selection is answered with an ApplicationIDDAO, which goes on through
                // continuePayment like the other replies.
                if (!(response instanceof ApplicationIDDAO)) {
                    throw unexpectedResponseError("respondAppSelection");
                }

                this.continuePayment((PaymentDAO)response);
            } catch (SSError error) {
                this.finishPayment(null, error);
            }

        }
    }

}
