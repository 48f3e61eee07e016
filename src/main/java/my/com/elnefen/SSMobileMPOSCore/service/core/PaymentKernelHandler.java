package my.com.elnefen.SSMobileMPOSCore.service.core;

import static my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.ActionRequiredType.*;
import static my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.CoreServiceType.*;

import android.app.Activity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.ReversalJobService;
import my.com.elnefen.SSMobileMPOSCore.service.core.PaymentFlowListeners.CvmPromptListener;
import my.com.elnefen.SSMobileMPOSCore.service.core.PaymentFlowListeners.PaymentFlowCallback;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationIDDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.InstantRebateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.Kernel.KernelAppIDVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;

public class PaymentKernelHandler extends PaymentContinuation implements ReaderHandler.ReaderHandlerKernelDelegate, PaymentFlowCallback, CvmPromptListener {
    /**
     * Singleton holder, created on the first getInstance call. State fields live on this one
     * object, so they carry over from one payment to the next unless onServiceResponse resets
     * them.
     */
    private static PaymentKernelHandler instance = null;
    private PaymentReaderKernelDAO pendingDao;
    /**
     * Request DAO built in onServiceResponse. The reader callbacks copy amount, refund flag,
     * MID/TID and SPOC data from it, so they need onServiceResponse to have run for the current
     * payment. It is set to null at the start of each onServiceResponse.
     */
    private PaymentReaderKernelDAO requestDao;
    /**
     * Host result of the latest V2 host-call round, or of a successful sales completion. Later
     * host rounds copy its transaction ID, and the V2 paths in processHostCall and
     * readerKernelDidReceivedPaymentResult finish the payment with it. It is cleared at the start
     * of each onServiceResponse.
     */
    private PaymentReaderKernelDAO lastResultDao;

    /**
     * Registers this handler as the reader's kernel delegate, so every kernel event (failure,
     * result, online-auth request, PIN or app selection) arrives at the callback methods below.
     */
    private PaymentKernelHandler() {
        ReaderHandler.getInstance().setKernelDelegate(this);
    }

    /**
     * Chooses the host service type from the DAO's fields and then sends one host round. The first
     * matching branch wins, so order matters. For example, a DAO typed "CVM_PIN_VERIFICATION" with
     * an empty or null pin block skips the PIN-entered branch and is sent as a generic continue.
     * Likewise, "SUPERKS_INSTANT_REBATE" with a null rebateContinue also becomes a generic
     * continue.
     */
    private void processHostCall(PaymentReaderKernelDAO paymentReaderKernelDAO) {
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
        }

        // Any typed continuation goes to the host with no sales reversal transaction ID, whatever
        // the DAO carried before.
        if (paymentReaderKernelDAO.getType() != null) {
            paymentReaderKernelDAO.setSalesReversalTrxID(null);
        }

        if ("CVM_PIN_VERIFICATION".equals(paymentReaderKernelDAO.getType()) && paymentReaderKernelDAO.getEncryptedPinBlock() != null && paymentReaderKernelDAO.getEncryptedPinBlock().length() > 0) {
            serviceType = CoreServiceTypePaymentReaderKernelHostCallPINEntered;
        } else if ("SUPERKS_INSTANT_REBATE".equals(paymentReaderKernelDAO.getType()) && paymentReaderKernelDAO.getRebateContinue() != null) {
            serviceType = CoreServiceTypeCardInstantRebate;
        } else if (paymentReaderKernelDAO.getType() != null && paymentReaderKernelDAO.getType().length() > 0) {
            serviceType = CoreServiceTypePaymentReaderKernelHostCallContinue;
        } else if (paymentReaderKernelDAO.getSelectedMID() != null && paymentReaderKernelDAO.getSelectedTID() != null) {
            serviceType = CoreServiceTypePaymentReaderKernelHostCallMidSelected;
        } else if (serviceType == CoreServiceTypeContactlessPaymentTriggeredOnBoardV2) {
            this.serviceType = CoreServiceTypePaymentReaderKernelHostCallV2;
            // A fresh ID is built and registered for reversal before the host is contacted.
            // Refunds go to the refund reversal list, card void payment mode goes to the void
            // list, and other sales go to the sale list. Reward point balance inquiries are
            // registered nowhere.
            this.transactionRequestId = buildTransactionId();
            paymentReaderKernelDAO.setTransactionID(transactionRequestId);
            if (refund) {
                SSMobileMPOSCoreUtil.getInstance().addTransactionIntoRefundReversal(transactionRequestId);
            } else if (CoreApplicationVO.getInstance().getPaymentModeID() != null && CoreApplicationVO.getInstance().getPaymentModeID().equals(SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
                SSMobileMPOSCoreUtil.getInstance().addTransactionIntoVoidReversal(transactionRequestId);
            } else if (!rewardPointBalanceInquiry) {
                SSMobileMPOSCoreUtil.getInstance().addTransactionIntoReversal(transactionRequestId);
            }
        } else {
            serviceType = CoreServiceTypePaymentReaderKernelHostCall;
        }

        // After a V2 result is stored, every later round reuses its transaction ID. On the first
        // V2 round lastResultDao is null, because onServiceResponse reset it, so the ID just built
        // stays.
        if (lastResultDao != null && lastResultDao.getTransactionID() != null) {
            paymentReaderKernelDAO.setTransactionID(lastResultDao.getTransactionID());
        }

        try {
            // The outgoing DAO is put on the session before the request, and the same session is
            // passed into processServiceRequest2.
            paymentSession.setResult(paymentReaderKernelDAO);
            Object object = CoreServiceTask.getOnlineInstance().processServiceRequest2(serviceType, paymentReaderKernelDAO, paymentSession);

            if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
                if (AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] OB Processing Service Host Call Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
            }

            if (object instanceof PaymentReaderKernelDAO) {
                PaymentReaderKernelDAO resultDao = (PaymentReaderKernelDAO) object;

                // Only V2 rounds record their result. A non-V2 round leaves lastResultDao as it
                // was, so a later V2-only step still sees the first round's result.
                if (serviceType == CoreServiceTypePaymentReaderKernelHostCallV2) {
                    lastResultDao = resultDao;
                }

                // The host's request ID is saved in the user data handler for every DAO response,
                // whichever branch follows.
                SSMobileMPOSCoreUserDataHandler.getInstance().setTransactionRequestID(resultDao.getTransactionRequestID());
                // A non-empty encrypted auth response means the host answered the authorization.
                // Non-V2 rounds register the returned request ID for reversal only at this point
                // (refunds in both lists), because V2 registered its own ID before sending.
                if (resultDao.getEncryptedAuthResponse() != null && resultDao.getEncryptedAuthResponse().length() > 0) {
                    if (serviceType != CoreServiceTypePaymentReaderKernelHostCallV2) {
                        if (paymentReaderKernelDAO.isRefund()) {
                            SSMobileMPOSCoreUtil.getInstance().addTransactionIntoRefundReversal(resultDao.getTransactionRequestID());
                        }
                        SSMobileMPOSCoreUtil.getInstance().addTransactionIntoReversal(resultDao.getTransactionRequestID());
                    }

                    // For readers with performance enhancement and pay interface "01", the host
                    // response is not forwarded. Under the V2 config the payment finishes at once
                    // with lastResultDao. Otherwise the reader is told the transaction is
                    // approved. Every other reader receives the hex-decoded auth response.
                    if (ReaderHandler.getInstance().getPerformanceEnhancementSupported() && ReaderHandler.getInstance().getPayInterface().equals("01")) {
                        if (AppEnvironment.getConfig().ENABLE_READER_ONBOARD_KERNEL_PAYMENT_V2()) {
                            // Reversal entries are cleared only when an app result exists and
                            // needs no signature. Otherwise they stay, so the reversal job can
                            // still act on them.
                            if (lastResultDao.getAppResult()!=null && !lastResultDao.getAppResult().isSignRequired()) {
                                SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
                            }
                            finishPayment(lastResultDao, null);
                        } else {
                            ReaderHandler.getInstance().emvReaderKernelProcessApproved();
                        }
                    } else {
                        ReaderHandler.getInstance().sendEncryptedOnlineHostAuthenticationResponse(HexUtil.decode(resultDao.getEncryptedAuthResponse()));
                    }
                } else if (resultDao.getType() != null && resultDao.getType().length() > 0) {
                    // A typed host answer needs another step (PIN, rebate, or a type handled by
                    // the base class); see continueByType.
                    continueByType(resultDao);
                } else if (resultDao.getType() == null && resultDao.getApplicationList() != null && resultDao.getApplicationList().size() > 0) {
                    // The request ID is kept so that onTerminalSelected or onMidSelected can send
                    // it back with the user's choice of terminal.
                    this.transactionRequestId = resultDao.getTransactionRequestID();
                    if (listener != null) {
                        listener.onAppTerminals(resultDao.getApplicationList());
                    }
                } else {

                    // A response with no auth response, no type and no application list is
                    // reported as a decline, code 7004 with "Transaction Declined.".
                    finishPayment(null, new SSError("SSMobileServiceEngine", SSErrorType.SSErrorTypeBusiness, String.valueOf(7004), null, "Transaction Declined.", null, null));
                }
            } else {
                // A non-DAO response is raised as an SSError and caught just below, so it ends the
                // payment like a host error.
                throw unexpectedResponseError("doHostCallOnBoardEMV");
            }
        } catch (SSError ex) {
            // A V2 round runs the cleanup below; any other round finishes the payment with the
            // error and restarts the reversal job.
            if (serviceType == CoreServiceTypePaymentReaderKernelHostCallV2) {
                // The V2 cleanup runs on the online task queue, not inline. Reversal keys are
                // removed only when checkConfiguration returns null. The payment is then finished
                // with the error. Readers with the on-board kernel feature are told that online
                // authentication failed. Finally the reversal job is restarted.
                CoreServiceTask.getOnlineInstance().taskQueue.enqueue(() -> {
                    if (CoreServiceTask.getOnlineInstance().checkConfiguration() == null) {
                        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
                    }

                    finishPayment(null, ex);
                    if (ReaderHandler.getInstance().isReaderSupportFeature(EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeOnBoardKernel))) {
                        ReaderHandler.getInstance().sendFailedOnlineHostAuthentication();
                    }
                    ReversalJobService.start(AppEnvironment.getContext(), false, 30000L);
                });

            } else {
                finishPayment(null, ex);
                ReversalJobService.start(AppEnvironment.getContext(), false, 30000L);
            }
        }
    }

    /**
     * Stops the reversal job while a triggered on-board payment starts; the error path of
     * processHostCall starts it again. The configuration check is skipped in simulate mode.
     */
    private void startEmvKernel(PaymentReaderKernelDAO paymentReaderKernelDAO) {
        ReversalJobService.stop(AppEnvironment.getContext());
        SSError error = null;
        // The else branch is reached only when not simulating and the check returned an error, so
        // error is non-null there.
        if (AppEnvironment.getConfig().SIMULATE_MODE() || (error = CoreServiceTask.getOnlineInstance().checkConfiguration()) == null) {
            // Card data stored on the local reader API is merged in when present. All five
            // reversal IDs are cleared so that the first host round carries none.
            PaymentReaderKernelVO paymentServiceData = (PaymentReaderKernelVO) ReaderHandler.getLocalReaderApi().getStoredPaymentServiceDataVO();
            paymentReaderKernelDAO.setInitTimestamp();
            paymentReaderKernelDAO.setSalesReversalTrxID(null);
            paymentReaderKernelDAO.setVoidReversalTrxID(null);
            paymentReaderKernelDAO.setRefundReversalTrxID(null);
            paymentReaderKernelDAO.setVoidRefundReversalTrxID(null);
            paymentReaderKernelDAO.setSalesCompletionReversalTrxID(null);

            if (paymentServiceData != null) {
                paymentReaderKernelDAO.setTrxOnlineHostData(paymentServiceData.getTrxOnlineHostData());
                paymentReaderKernelDAO.setEncryptedPinBlock(paymentServiceData.getEncryptedPinBlock());
                paymentReaderKernelDAO.setOnBoardKernelCvmType(paymentServiceData.getOnBoardKernelCvmType());
                paymentReaderKernelDAO.setContactlessCVMType(paymentServiceData.getContactlessCVMType());
            }

            // serviceType is still the trigger type here. For a V2 trigger, processHostCall
            // therefore takes its V2 branch, provided the DAO has no type and no MID/TID
            // selection.
            processHostCall(paymentReaderKernelDAO);
        } else {
            // The configuration error is rewrapped in the core error domain as an application
            // error, keeping its code, message and inner details.
            finishPayment(null, new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication,
                    error.getCode(), null, error.getMessage(), error.getInnerCode(), error.getInnerMessage()));
        }
    }

    /**
     * Sends the pre-check request, then starts the reader's EMV process. The VO for the reader is
     * built from the request's amount, MID, TID, timeout and UnionPay flag before the call. The
     * host response is only type-checked and adds nothing to the VO.
     */
    private void preCheckEmv(PaymentReaderKernelDAO paymentPreDao) {
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
        }

        serviceType = CoreServiceTypePaymentReaderKernelPre;
        PaymentReaderKernelVO paymentServiceData = new PaymentReaderKernelVO();
        paymentServiceData.setAmount(paymentPreDao.getAmount());
        paymentServiceData.setMid(paymentPreDao.getMID());
        paymentServiceData.setTid(paymentPreDao.getTID());
        paymentServiceData.setPaymentUserInputTimeout(paymentPreDao.getPaymentUserInputTimeout());
        paymentServiceData.setIsUnionPay(paymentPreDao.isUnionPay());

        try {
            Object object = CoreServiceTask.getOnlineInstance().processServiceRequest2(serviceType, paymentPreDao, paymentSession);

            if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
                if (AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] OB Processing Service Pre Check Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
                SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
            }

            if (object instanceof PaymentReaderKernelDAO) {
                ReaderHandler.getInstance().btStartReaderKernelEMVProcess(paymentServiceData);
            } else {
                // A non-DAO response is raised here and caught below, which finishes the payment
                // with that error.
                throw unexpectedResponseError("doPreOnBoardEMV");
            }
        } catch (SSError ex) {
            finishPayment(null, ex);
        }
    }

    /**
     * Asks the host for the final result after the reader reports the payment outcome. If the
     * session store holds a non-empty reversal ID, it becomes the transaction request ID. Example:
     * the store holds "R1" and the DAO's matching reversal field also holds "R1", so the request
     * ID becomes "R1" and the field is cleared. If the field held a different value, both would be
     * sent.
     */
    private void requestResult(PaymentReaderKernelDAO paymentReaderKernelDAO) {
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
        }

        serviceType = CoreServiceTypePaymentReaderKernelResult;

        // Refunds read the refund reversal ID and everything else reads the sales reversal ID.
        // Only one of the two is ever applied.
        if (paymentReaderKernelDAO.isRefund()) {
            if (SessionStore.sharedInstance().getRefundReversalTrxId() != null && SessionStore.sharedInstance().getRefundReversalTrxId().length() > 0) {
                paymentReaderKernelDAO.setTransactionRequestID(SessionStore.sharedInstance().getRefundReversalTrxId());
                if (paymentReaderKernelDAO.getRefundReversalTrxID().equals(SessionStore.sharedInstance().getRefundReversalTrxId())) {
                    paymentReaderKernelDAO.setRefundReversalTrxID(null);
                }
            }
        } else {
            if (SessionStore.sharedInstance().getSalesReversalTrxId() != null && SessionStore.sharedInstance().getSalesReversalTrxId().length() > 0) {
                paymentReaderKernelDAO.setTransactionRequestID(SessionStore.sharedInstance().getSalesReversalTrxId());
                if (paymentReaderKernelDAO.getSalesReversalTrxID().equals(SessionStore.sharedInstance().getSalesReversalTrxId())) {
                    paymentReaderKernelDAO.setSalesReversalTrxID(null);
                }
            }
        }

        try {
            Object object = CoreServiceTask.getOnlineInstance().processServiceRequest2(serviceType, paymentReaderKernelDAO, paymentSession);

            if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
                if (AppEnvironment.getLogger().isDebugEnabled()) {
                    AppEnvironment.getLogger().debug("[PerformanceTest] OB Processing Service Result Received Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
            }

            // Success requires a DAO that carries an app result. Anything else ends as an error.
            if (object instanceof PaymentReaderKernelDAO && ((PaymentReaderKernelDAO) object).getAppResult() != null) {
                PaymentReaderKernelDAO resultDao = (PaymentReaderKernelDAO) object;

                // In simulate mode the request ID comes from the app result. The next step then
                // copies the DAO's ID back into the app result, so both always agree before
                // finishPayment.
                if (AppEnvironment.getConfig().SIMULATE_MODE()) {
                    resultDao.setTransactionRequestID(resultDao.getAppResult().getTransactionRequestID());
                }

                resultDao.getAppResult().setTransactionRequestID(resultDao.getTransactionRequestID());
                finishPayment(resultDao, null);
            } else {
                throw unexpectedResponseError("doResultOnBoardEMV");
            }
        } catch (SSError ex) {
            finishPayment(null, ex);
        }
    }

    /**
     * Sends a sales completion request. On success it clears every reversal entry, keeps the
     * result as lastResultDao and finishes with it. The check is skipped in simulate mode. Unlike
     * startEmvKernel, a configuration error here is rewrapped without its inner code and message.
     */
    private void completeSales(final PaymentReaderKernelDAO paymentReaderKernelDAO) {
        SSError error = null;
        if (AppEnvironment.getConfig().SIMULATE_MODE() || (error = CoreServiceTask.getOnlineInstance().checkConfiguration()) == null) {
            serviceType = CoreServiceTypePaymentSalesCompletion;

            try {
                Object object = CoreServiceTask.getOnlineInstance().processServiceRequest2(serviceType, paymentReaderKernelDAO, paymentSession);

                if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
                    if (AppEnvironment.getLogger().isDebugEnabled()) {
                        AppEnvironment.getLogger().debug("[PerformanceTest] OB Processing Service Host Call Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                    }
                    SSMobileMPOSCoreUtil.getInstance().setStartPerformanceTimeNow();
                }

                if (object instanceof PaymentReaderKernelDAO && ((PaymentReaderKernelDAO) object).getAppResult() != null) {
                    SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
                    // The result is stored as lastResultDao too, so later V2-only steps that read
                    // lastResultDao see this completion.
                    PaymentReaderKernelDAO resultDao = lastResultDao = (PaymentReaderKernelDAO) object;

                    if (AppEnvironment.getConfig().SIMULATE_MODE()) {
                        resultDao.setTransactionRequestID(resultDao.getAppResult().getTransactionRequestID());
                    }

                    resultDao.getAppResult().setTransactionRequestID(resultDao.getTransactionRequestID());

                    finishPayment(resultDao, null);
                } else {
                    throw unexpectedResponseError("doSalesCompletion");
                }
            } catch (SSError ex) {
                finishPayment(null, ex);
            }
        } else {
            finishPayment(null, new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication,
                    error.getCode(), null, error.getMessage(), null, null));
        }
    }

    /**
     * Handles a typed host answer that needs user input. For PIN verification it saves the request
     * ID and sets actionRequired, so that onPinBlock tags its reply "CVM_PIN_VERIFICATION". For
     * instant rebate it hands the amounts to the listener, and the decision returns through
     * onError. Any other type goes to the base class continuation.
     */
    private void continueByType(final PaymentReaderKernelDAO resultDao) {
        if ("CVM_PIN_VERIFICATION".equals(resultDao.getType())) {
            if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
                if (AppEnvironment.getLogger().isDebugEnabled()) {
                    // commandCount is incremented only when this debug log runs, so it counts
                    // logged PIN continuations only.
                    AppEnvironment.getLogger().debug("[PerformanceTest] Continue Payment EMV Cmd %d (PinVerification) Elapsed Time (ms) : %.0f", commandCount++, SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
                }
            }

            this.transactionRequestId = resultDao.getTransactionRequestID();
            actionRequired = ActionRequiredTypeCVMPinVerification;
            startOnlineHostPinVerification();
        } else if ("SUPERKS_INSTANT_REBATE".equals(resultDao.getType())) {
            InstantRebateDAO instantRebateDAO = new InstantRebateDAO();
            instantRebateDAO.setAmount(resultDao.getAmount());
            instantRebateDAO.setAmountNet(resultDao.getAmountNet());
            instantRebateDAO.setAmountDiscount(resultDao.getAmountDiscount());
            instantRebateDAO.setRoundingAdjustment(resultDao.getRoundingAdjustment());
            this.transactionRequestId = resultDao.getTransactionRequestID();
            // If no listener is set, the rebate offer is never shown and no reply comes back to
            // continue the flow.
            if (listener != null) {
                listener.onInstantRebate(instantRebateDAO);
            }
        } else {
            super.continuePayment(resultDao);
        }
    }

    // =================================================================================================================
    // Class methods
    // =================================================================================================================
    public static PaymentKernelHandler getInstance() {
        if (instance == null) {
            instance = new PaymentKernelHandler();
        }

        return instance;
    }

    // =================================================================================================================
    // Callback methods
    // =================================================================================================================
    @Override
    public void onServiceResponse(CoreServiceTask.ServiceRequest request) {
        try {
            super.onServiceResponse(request);

            this.serviceType = request.getServiceType();
            this.requestDao = null;
            this.lastResultDao = null;

            PaymentDAO paymentDAO = (PaymentDAO) request.getResult();

            refund = paymentDAO.isRefund();
            rewardPointBalanceInquiry = paymentDAO.isRewardPointBalanceInquiry();
            preAuth = paymentDAO.isPreAuth();
            // quickChip mirrors the quick-chip flag and sdkRequest the SDK flag. Later,
            // quickChip decides whether the result DAO carries transactionRequestId.
            quickChip = paymentDAO.isQuickChip();
            sdkRequest = paymentDAO.isSDK();

            PaymentReaderKernelDAO paymentReaderKernelDAO = new PaymentReaderKernelDAO();
            paymentReaderKernelDAO.setUserID(paymentDAO.getUserID());
            paymentReaderKernelDAO.setLatitude(paymentDAO.getLatitude());
            paymentReaderKernelDAO.setLongitude(paymentDAO.getLongitude());
            paymentReaderKernelDAO.setAltitude(paymentDAO.getAltitude());
            paymentReaderKernelDAO.setItemDesc(paymentDAO.getItemDesc());
            paymentReaderKernelDAO.setCashierId(paymentDAO.getCashierId());
            paymentReaderKernelDAO.setCountryCode(paymentDAO.getCountryCode());
            paymentReaderKernelDAO.setCurrencyCode(paymentDAO.getCurrencyCode());
            paymentReaderKernelDAO.setCustomField(paymentDAO.getCustomField());
            paymentReaderKernelDAO.setAmount(paymentDAO.getAmount());
            paymentReaderKernelDAO.setTransactionToken(paymentDAO.getTransactionToken());
            paymentReaderKernelDAO.setAuthToken(paymentDAO.getAuthToken());
            paymentReaderKernelDAO.setTokenSession(paymentDAO.isTokenSession());
            // KSN and PIN KSN come from the reader's last update at this moment, not from the
            // PaymentDAO.
            paymentReaderKernelDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedKsn());
            paymentReaderKernelDAO.setPinKSN(ReaderHandler.getInstance().getLastUpdatedPINKsn());
            paymentReaderKernelDAO.setUnionPay(paymentDAO.isUnionPay());
            paymentReaderKernelDAO.setRefund(paymentDAO.isRefund());
            paymentReaderKernelDAO.setReferenceNo(paymentDAO.getReferenceNo());
            // The input timeout comes from the user data handler, not from the request.
            paymentReaderKernelDAO.setPaymentUserInputTimeout(SSMobileMPOSCoreUserDataHandler.getInstance().getPaymentUserInputTimeout());
            paymentReaderKernelDAO.setRecurringPaymentDAO(paymentDAO.getRecurringPaymentDAO());
            paymentReaderKernelDAO.setDatetime(paymentDAO.getDatetime());
            paymentReaderKernelDAO.setSkipSignature(paymentDAO.isSkipSignature());
            paymentReaderKernelDAO.setInstallmentInfo(paymentDAO.getInstallmentInfo());
            paymentReaderKernelDAO.setTID(paymentDAO.getTID());
            paymentReaderKernelDAO.setMID(paymentDAO.getMID());
            paymentReaderKernelDAO.setMarketingCode(paymentDAO.getMarketingCode());
            paymentReaderKernelDAO.setSKU(paymentDAO.getSKU());
            paymentReaderKernelDAO.setEppTierList(paymentDAO.getEppTierList());
            paymentReaderKernelDAO.setGroupID(paymentDAO.getGroupID());
            paymentReaderKernelDAO.setEppPackage(paymentDAO.getEppPackage());
            paymentReaderKernelDAO.setPreAuth(paymentDAO.isPreAuth());
            paymentReaderKernelDAO.setQuickChip(paymentDAO.isQuickChip());
            paymentReaderKernelDAO.setSelectedEppTierTerm(paymentDAO.getSelectedEppTierTerm());
            paymentReaderKernelDAO.setSpocDeviceId(paymentDAO.getSpocDeviceId());
            paymentReaderKernelDAO.setSpocInstanceId(paymentDAO.getSpocInstanceId());
            paymentReaderKernelDAO.setSpocSessionId(paymentDAO.getSpocSessionId());
            paymentReaderKernelDAO.setSpocCotsVersion(paymentDAO.getSpocCotsVersion());
            paymentReaderKernelDAO.setSpocScrpAppVersion(paymentDAO.getSpocScrpAppVersion());
            paymentReaderKernelDAO.setSpocScrpFirmwareVersion(paymentDAO.getSpocScrpFirmwareVersion());
            paymentReaderKernelDAO.setSpocAttestServiceVersion(paymentDAO.getSpocAttestServiceVersion());
            paymentReaderKernelDAO.setSpocToken(paymentDAO.getSpocToken());
            paymentReaderKernelDAO.setSpocTokenSignature(paymentDAO.getSpocTokenSignature());
            paymentReaderKernelDAO.setCouponTransactionID(paymentDAO.getCouponTransactionID());
            paymentReaderKernelDAO.setAmountTip(paymentDAO.getAmountTip());
            paymentReaderKernelDAO.setAmountCashOut(paymentDAO.getAmountCashOut());
            paymentReaderKernelDAO.setAmountPurchase(paymentDAO.getAmountPurchase());
            paymentReaderKernelDAO.setAmountSurcharge(paymentDAO.getAmountSurcharge());
            paymentReaderKernelDAO.setOriginalTransactionId(paymentDAO.getOriginalTransactionId());
            paymentReaderKernelDAO.setAdminUserID(paymentDAO.getAdminUserID());
            paymentReaderKernelDAO.setSDK(this.sdkRequest);
            paymentReaderKernelDAO.setPreAuthApprovalCode(paymentDAO.getPreAuthApprovalCode());
            paymentReaderKernelDAO.setRebateContinue(paymentDAO.getRebateContinue());
            paymentReaderKernelDAO.setAmountNet(paymentDAO.getAmountNet());
            paymentReaderKernelDAO.setAmountDiscount(paymentDAO.getAmountDiscount());
            paymentReaderKernelDAO.setRoundingAdjustment(paymentDAO.getRoundingAdjustment());
            paymentReaderKernelDAO.setRequirePaymentValidation(paymentDAO.isRequirePaymentValidation());
            paymentReaderKernelDAO.setNETS(paymentDAO.isNETS());
            // Stored before dispatch, because the reader callbacks below read it once the kernel
            // is running.
            this.requestDao = paymentReaderKernelDAO;

            // Triggered on-board payments (both V1 and V2) start the kernel host call and sales
            // completion has its own path. A PrepareEMVKernel request stops here. Every other type
            // is simulated through CardPaymentProcessor or goes through the EMV pre-check.
            if (this.serviceType == CoreServiceTypeContactlessPaymentTriggeredOnBoard || this.serviceType == CoreServiceTypeContactlessPaymentTriggeredOnBoardV2) {
                startEmvKernel(paymentReaderKernelDAO);
            } else if (this.serviceType == CoreServiceTypePaymentSalesCompletion) {
                completeSales(paymentReaderKernelDAO);
            } else if (this.serviceType != CoreServiceTypePrepareEMVKernel) {
                if (AppEnvironment.getConfig().SIMULATE_MODE()) {
                    CardPaymentProcessor.getInstance().sendServiceRequest(this.serviceType, paymentReaderKernelDAO);
                } else {
                    CoreServiceTask.getOnlineInstance().checkConfiguration();
                    preCheckEmv(paymentReaderKernelDAO);
                }
            }
        } catch (SSError ex) {
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(Boolean rebateContinue, String amountNet) {
        if (this.serviceType == CoreServiceTypePaymentReaderKernelHostCall || this.serviceType == CoreServiceTypePaymentReaderKernelHostCallV2) {
            PaymentReaderKernelDAO paymentReaderKernelDAO = new PaymentReaderKernelDAO();
            paymentReaderKernelDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
            paymentReaderKernelDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedKsn());
            paymentReaderKernelDAO.setPinKSN(ReaderHandler.getInstance().getLastUpdatedPINKsn());
            paymentReaderKernelDAO.setReaderSerialNo(ReaderHandler.getInstance().getSerialNumber());
            paymentReaderKernelDAO.setTransactionRequestID(transactionRequestId);
            paymentReaderKernelDAO.setSsoToken(SSMobileMPOSCoreUserDataHandler.getInstance().getAccessToken());
            paymentReaderKernelDAO.setRebateContinue(rebateContinue);
            paymentReaderKernelDAO.setAmountNet(amountNet);
            paymentReaderKernelDAO.setType("SUPERKS_INSTANT_REBATE");
            // The saved ID is consumed here, so a later callback cannot resend it.
            this.transactionRequestId = null;

            // The card type list kept by the base class is attached only when present.
            if (this.cardTypeList != null) {
                paymentReaderKernelDAO.setCardTypeList(this.cardTypeList);
            }

            this.actionRequired = ActionRequiredTypeNone;
            processHostCall(paymentReaderKernelDAO);
        }
    }

    @Override
    public void onTerminalSelected(AppTerminalDAO appTerminalDAO) {
        // A terminal choice is the same as a MID choice with no EPP tier.
        onMidSelected(appTerminalDAO, null);
    }

    @Override
    public void onMidSelected(AppTerminalDAO appTerminalDAO, EppTierDAO eppTierDAO) {
        if (this.serviceType == CoreServiceTypePaymentReaderKernelHostCall || this.serviceType == CoreServiceTypePaymentReaderKernelHostCallV2) {
            PaymentReaderKernelDAO paymentReaderKernelDAO = new PaymentReaderKernelDAO();
            paymentReaderKernelDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
            paymentReaderKernelDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedKsn());
            paymentReaderKernelDAO.setPinKSN(ReaderHandler.getInstance().getLastUpdatedPINKsn());
            paymentReaderKernelDAO.setTransactionRequestID(transactionRequestId);
            paymentReaderKernelDAO.setSsoToken(SSMobileMPOSCoreUserDataHandler.getInstance().getAccessToken());
            this.transactionRequestId = null;

            if (this.actionRequired == ActionRequiredTypeMIDSelection) {
                paymentReaderKernelDAO.setType("MID_SELECTION");
            }

            if (appTerminalDAO != null) {
                paymentReaderKernelDAO.setSelectedMID(appTerminalDAO.getMerchantID());
                paymentReaderKernelDAO.setSelectedTID(appTerminalDAO.getTerminalID());
            }

            if (eppTierDAO != null) {
                paymentReaderKernelDAO.setSelectedEppTierPlanCode(eppTierDAO.getPlanCode());
                // The EPP term is sent as a string; for example a term of 12 is sent as "12".
                paymentReaderKernelDAO.setSelectedEppTierTerm(String.valueOf(eppTierDAO.getTerm()));
            }

            this.actionRequired = ActionRequiredTypeNone;
            processHostCall(paymentReaderKernelDAO);
        }
    }

    @Override
    public void onRewardPointSelected(boolean rewardPointTrx) {
        PaymentReaderKernelDAO paymentReaderKernelDAO = new PaymentReaderKernelDAO();
        paymentReaderKernelDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
        paymentReaderKernelDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedKsn());
        paymentReaderKernelDAO.setPinKSN(ReaderHandler.getInstance().getLastUpdatedPINKsn());
        paymentReaderKernelDAO.setTransactionRequestID(transactionRequestId);
        this.transactionRequestId = null;

        paymentReaderKernelDAO.setRewardPointTrx(rewardPointTrx);
        if (actionRequired == ActionRequiredTypeRewardPointSelection) {
            paymentReaderKernelDAO.setType("REWARD_POINT_SELECTION");
        }
        this.actionRequired = ActionRequiredTypeNone;
        processHostCall(paymentReaderKernelDAO);
    }

    @Override
    public void onPinBlock(byte[] pinBlock) {
        PaymentReaderKernelDAO paymentReaderKernelDAO = new PaymentReaderKernelDAO();
        paymentReaderKernelDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
        paymentReaderKernelDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedKsn());
        paymentReaderKernelDAO.setPinKSN(ReaderHandler.getInstance().getLastUpdatedPINKsn());
        paymentReaderKernelDAO.setTransactionRequestID(transactionRequestId);
        this.transactionRequestId = null;

        paymentReaderKernelDAO.setContactlessCVMType("2");
        paymentReaderKernelDAO.setOnBoardKernelCvmType(Integer.valueOf("2"));

        if (pinBlock != null && pinBlock.length > 0) {
            paymentReaderKernelDAO.setEncryptedPinBlock(HexUtil.encodeToString(pinBlock));
        } else {
            paymentReaderKernelDAO.setEncryptedPinBlock(null);
        }

        if (actionRequired == ActionRequiredTypeCVMPinVerification) {
            paymentReaderKernelDAO.setType("CVM_PIN_VERIFICATION");
        }

        this.actionRequired = ActionRequiredTypeNone;
        processHostCall(paymentReaderKernelDAO);
    }

    @Override
    public void onPinEntered(byte[] pinBlock, boolean isBypassed) {

    }

    @Override
    public void onInput(String input) {
        ReaderHandler.getInstance().processRespondCvmTypeSelection(input);
    }

    @Override
    public void onMessage(String message) {
        ReaderHandler.getInstance().processRespondAppSelection(message);
    }

    // =================================================================================================================
    // ReaderHandlerKernelDelegate methods
    // =================================================================================================================
    @Override
    public void readerKernelDidFailedWithError(String error) {
        if (!cancelled) {
            int errorCode = 0;
            String errorMessage = null;

            if (error != null && error.length() > 0) {
                errorCode = Integer.valueOf(error);
                // Codes outside this list are reported as a generic error carrying the raw reader message
                if (errorCode != 9001 &&
                        errorCode != 7006 &&
                        errorCode != 7008 &&
                        errorCode != 7020 &&
                        errorCode != 7024 &&
                        errorCode != 7005 &&
                        errorCode != 7004 &&
                        errorCode != 7021 &&
                        errorCode != 7028 &&
                        errorCode != 7041) {
                    errorCode = 7999;
                    errorMessage = error;
                }
            }

            finishPayment(null, new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeBusiness, String.valueOf(errorCode), null, errorMessage, null, null));
        }
    }

    @Override
    public void readerKernelDidReceivedPaymentResult(Object object) {
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            if (AppEnvironment.getLogger().isDebugEnabled()) {
                AppEnvironment.getLogger().debug("[PerformanceTest] OB Kernel Process Host Response Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
            }
        }

        final PaymentReaderKernelVO paymentServiceData = (PaymentReaderKernelVO) object;
        final PaymentReaderKernelDAO paymentReaderKernelDAO = new PaymentReaderKernelDAO();
        SSMobileMPOSCoreUtil.getInstance().addAllReversalKeyValues(paymentReaderKernelDAO);

        if (paymentServiceData != null) {
            paymentReaderKernelDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
            paymentReaderKernelDAO.setTrxOnlineApproved(paymentServiceData.isTrxOnlineApproved());
            paymentReaderKernelDAO.setTsi(paymentServiceData.getTsi());
            paymentReaderKernelDAO.setContactlessCVMType(paymentServiceData.getContactlessCVMType());
            paymentReaderKernelDAO.setAmount(requestDao.getAmount());
            paymentReaderKernelDAO.setRefund(requestDao.isRefund());
            paymentReaderKernelDAO.setPreAuth(preAuth);
            paymentReaderKernelDAO.setReferenceNo(requestDao.getReferenceNo());
            paymentReaderKernelDAO.setOriginalTransactionId(requestDao.getOriginalTransactionId());

            if (quickChip) {
                paymentReaderKernelDAO.setTransactionID(transactionRequestId);
            }
        }

        Runnable runnable;
        // Taken only when the last host round was the first V2 round, meaning no continuation
        // round followed. An online approval finishes at once with lastResultDao on the calling
        // thread. Otherwise a background check finishes with lastResultDao only if it has a status
        // and the pay interface is "01", and declines with 7004 if not.
        if (this.serviceType == CoreServiceTypePaymentReaderKernelHostCallV2 && paymentSession.getServiceType() == CoreServiceTypeContactlessPaymentTriggeredOnBoardV2) {
            if (paymentReaderKernelDAO.isTrxOnlineApproved()) {
                    if (lastResultDao.getAppResult() !=null && !lastResultDao.getAppResult().isSignRequired()) {
                            SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
                        }
                finishPayment(lastResultDao, null);
                return;
            }
            runnable = () -> {
                SSError error = CoreServiceTask.getOnlineInstance().checkConfiguration();
                if (error != null) {
                    finishPayment(null, new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication,
                            error.getCode(), null, error.getMessage(), error.getInnerCode(), error.getInnerMessage()));
                } else {
                    if (lastResultDao.getAppResult() != null && lastResultDao.getAppResult().getStatus() != null && ReaderHandler.getInstance().getPayInterface().equals("01")) {
                        finishPayment(lastResultDao, null);
                    } else {
                        finishPayment(null, new SSError("SSMobileServiceEngine", SSErrorType.SSErrorTypeBusiness, String.valueOf(7004), null, "Transaction Declined.", null, null));
                    }
                }
            };
        } else {
            // A V2 payment that went through continuation rounds is switched back to the V1
            // session type. It then asks the host for the result under the first V2 round's
            // transaction ID.
            if (paymentSession.getServiceType() == CoreServiceTypeContactlessPaymentTriggeredOnBoardV2) {
                paymentSession.setServiceType(CoreServiceTypeContactlessPaymentTriggeredOnBoard);
                paymentReaderKernelDAO.setTransactionID(lastResultDao.getTransactionID());
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    requestResult(paymentReaderKernelDAO);
                }
            };
        }
        // Both paths run on a background thread through SharedHandler.
        SharedHandler.runBgThread(runnable);
    }

    @Override
    public void readerKernelOfflineApproved() {
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (listener != null) {
            ((Activity) paymentSession.getContext()).runOnUiThread(() -> {
                listener.onTransactionRequest();
            });
        }
    }

    @Override
    public void readerKernelRequestOnlineHostAuthentication(Object object) {
        if (AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS()) {
            if (AppEnvironment.getLogger().isDebugEnabled()) {
                AppEnvironment.getLogger().debug("[PerformanceTest] OB Kernel Process Card Elapsed Time (ms) : %.0f", SSMobileMPOSCoreUtil.getInstance().getLastPerformanceTimeMilis());
            }
        }

        PaymentReaderKernelVO paymentServiceData = (PaymentReaderKernelVO) object;
        final PaymentReaderKernelDAO paymentReaderKernelDAO = new PaymentReaderKernelDAO();

        if (paymentServiceData != null) {
            paymentReaderKernelDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
            paymentReaderKernelDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedKsn());
            paymentReaderKernelDAO.setPinKSN(ReaderHandler.getInstance().getLastUpdatedPINKsn());
            paymentReaderKernelDAO.setTrxOnlineHostData(paymentServiceData.getTrxOnlineHostData());
            paymentReaderKernelDAO.setEncryptedPinBlock(paymentServiceData.getEncryptedPinBlock());
            paymentReaderKernelDAO.setOnBoardKernelCvmType(paymentServiceData.getOnBoardKernelCvmType());
            paymentReaderKernelDAO.setContactlessCVMType(paymentServiceData.getContactlessCVMType());

            paymentReaderKernelDAO.setAmount(requestDao.getAmount());
            paymentReaderKernelDAO.setLatitude(requestDao.getLatitude());
            paymentReaderKernelDAO.setLongitude(requestDao.getLongitude());
            paymentReaderKernelDAO.setAltitude(requestDao.getAltitude());
            paymentReaderKernelDAO.setUnionPay(requestDao.isUnionPay());
            paymentReaderKernelDAO.setReferenceNo(requestDao.getReferenceNo());
            paymentReaderKernelDAO.setItemDesc(requestDao.getItemDesc());
            paymentReaderKernelDAO.setCashierId(requestDao.getCashierId());
            paymentReaderKernelDAO.setCountryCode(requestDao.getCountryCode());
            paymentReaderKernelDAO.setCurrencyCode(requestDao.getCurrencyCode());
            paymentReaderKernelDAO.setInstallmentInfo(requestDao.getInstallmentInfo());
            paymentReaderKernelDAO.setTID(requestDao.getTID());
            paymentReaderKernelDAO.setMID(requestDao.getMID());
            paymentReaderKernelDAO.setMarketingCode(requestDao.getMarketingCode());
            paymentReaderKernelDAO.setSKU(requestDao.getSKU());
            paymentReaderKernelDAO.setEppTierList(requestDao.getEppTierList());
            paymentReaderKernelDAO.setGroupID(requestDao.getGroupID());
            paymentReaderKernelDAO.setEppPackage(requestDao.getEppPackage());
            paymentReaderKernelDAO.setPreAuth(requestDao.isPreAuth());
            paymentReaderKernelDAO.setSpocDeviceId(requestDao.getSpocDeviceId());
            paymentReaderKernelDAO.setSpocInstanceId(requestDao.getSpocInstanceId());
            paymentReaderKernelDAO.setSpocSessionId(requestDao.getSpocSessionId());
            paymentReaderKernelDAO.setSpocCotsVersion(requestDao.getSpocCotsVersion());
            paymentReaderKernelDAO.setSpocScrpAppVersion(requestDao.getSpocScrpAppVersion());
            paymentReaderKernelDAO.setSpocScrpFirmwareVersion(requestDao.getSpocScrpFirmwareVersion());
            paymentReaderKernelDAO.setSpocAttestServiceVersion(requestDao.getSpocAttestServiceVersion());
            paymentReaderKernelDAO.setSpocToken(requestDao.getSpocToken());
            paymentReaderKernelDAO.setSpocTokenSignature(requestDao.getSpocTokenSignature());
            paymentReaderKernelDAO.setRecurringPaymentDAO(requestDao.getRecurringPaymentDAO());
            paymentReaderKernelDAO.setDatetime(requestDao.getDatetime());
        }

        SharedHandler.runBgThread(new Runnable() {
            @Override
            public void run() {
                processHostCall(paymentReaderKernelDAO);
            }
        });
    }

    @Override
    public void readerKernelRequireAppSelection(List<KernelAppIDVO> appIDVOList) {
        List<ApplicationIDDAO> appIDDAOList = new ArrayList<>();

        if (appIDVOList != null && appIDVOList.size() > 0) {
            for (KernelAppIDVO appIDVO : appIDVOList) {
                ApplicationIDDAO appIDDAO = new ApplicationIDDAO();
                appIDDAO.setType(appIDVO.getType());
                appIDDAO.setPreferredName(appIDVO.getPreferredName());
                appIDDAO.setApplicationLabel(appIDVO.getApplicationLabel());
                appIDDAO.setAidICC(appIDVO.getAidICC());
                appIDDAO.setStrDescription(appIDVO.getStrDescription());
                appIDDAOList.add(appIDDAO);
            }
        }

        if (listener != null) {
            listener.onApplicationList(appIDDAOList);
        }
    }

    @Override
    public void readerKernelRequireCvmPinVerification(Object object) {
        PinVerificationVO pinVerificationVO = (PinVerificationVO) object;
        PinVerificationDAO pinVerificationDAO = null;

        if (pinVerificationVO != null) {
            pinVerificationDAO = new PinVerificationDAO();
            pinVerificationDAO.setPan(pinVerificationVO.getPan());
            pinVerificationDAO.setCardHolderName(pinVerificationVO.getCardHolderName());
            pinVerificationDAO.setApplicationLabel(pinVerificationVO.getApplicationLabel());
            pinVerificationDAO.setAmountAuthorized(pinVerificationVO.getAmountAuthorized() != null ? pinVerificationVO.getAmountAuthorized() : requestDao.getAmount());
        }

        if (listener != null) {
            listener.onPinVerification(pinVerificationDAO);
        }
    }

    @Override
    public void readerKernelRequireCvmSelection() {
        if (listener != null) {
            listener.onCvmTypeSelection();
        }
    }

    @Override
    public void readerKernelRequirePerformCustomerDeviceCVMAndRePresentCard() {
        if (listener != null) {
            SharedHandler.runBgThread (new Runnable() {
                @Override
                public void run() {
                    listener.onAuthenticationStart();
                }
            },1000L);
        }
    }

    @Override
    public void readerKernelRequirePINFromCOTS(Object object, byte[] strPan) {
        if (object instanceof PinVerificationVO) {
            PinVerificationVO pinVerificationVO = (PinVerificationVO) object;
            PinVerificationDAO pinVerificationDAO = new PinVerificationDAO();

            pinVerificationDAO.setPan(pinVerificationVO.getPan());
            pinVerificationDAO.setCardHolderName(pinVerificationVO.getCardHolderName());
            pinVerificationDAO.setApplicationLabel(pinVerificationVO.getApplicationLabel());
            pinVerificationDAO.setAmountAuthorized(pinVerificationVO.getAmountAuthorized());
            pinVerificationDAO.setPanToken(pinVerificationVO.getPanToken());
            pinVerificationDAO.setWrongPIN(pinVerificationVO.isWrongPIN());
            if (listener != null) {
                ((Activity) paymentSession.getContext()).runOnUiThread(() -> {
                    listener.onPinVerificationRetry(pinVerificationDAO);
                });
            }
        }
    }
}
