/*
 * Drives a magnetic-stripe payment, refund or balance check as a series of requests to the online
 * core service task. onServiceResponse records the service type and flags, checks the
 * configuration for payments and refunds, then calls startMagStripe or continueMagStripe, both of
 * which send the DAO through processServiceRequest2 and pass the reply to handleMagStripeResult. A
 * reply with a non-empty type goes to continuePayment, which either finishes the payment or keeps
 * PIN verification data for the next step. The UI callbacks each build a new continue request
 * carrying transactionRequestId and a step type. They then clear actionRequired and the stored
 * selections and call continueMagStripe. serviceType, refund, quickChip,
 * rewardPointBalanceInquiry, actionRequired and transactionRequestId are inherited fields that
 * every step reads and rewrites.
 */
package my.com.elnefen.SSMobileMPOSCore.service.core;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.ActionRequiredType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.CoreServiceType;
import my.com.elnefen.SSMobileMPOSCore.service.core.PaymentFlowListeners.PaymentFlowCallback;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreFallBackHandler;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;

/**
 * MagStripePaymentHandler
 */
public class MagStripePaymentHandler extends PaymentContinuation implements PaymentFlowCallback {

    /**
     * Singleton instance
     */
    private static MagStripePaymentHandler instance = null;

    /**
     * Whether the current flow is a balance check
     */
    private boolean balanceCheckMode;

    /**
     * Keep selected terminal which is required for CVM.
     */
    private AppTerminalDAO selectedTerminal;

    /**
     * Keep selected EPP tier which is required for CVM.
     */
    private EppTierDAO selectedEppTier;

    /**
     * Keep Pin verification that will be used to pass into CVM
     */
    private PinVerificationDAO pinVerification;

    /**
     * private constructor
     */
    private MagStripePaymentHandler() {
    }

    /**
     * 
     * @param magStripeDAO
     *            MagStripe data (Continue)
     */
    void continueMagStripe(PaymentMagStripeDAO magStripeDAO) {
        // Overwrites serviceType, so handleMagStripeResult and continuePayment see a Continue type
        // from here on; refunds also get PaymentMagStripeContinue, and only the refund flag tells
        // them apart.
        serviceType = balanceCheckMode ?
                CoreServiceType.CoreServiceTypeCheckBalanceContinue
                :
                CoreServiceType.CoreServiceTypePaymentMagStripeContinue;
        // Only continue requests get the user ID, token, refund flag and reward inquiry flag
        // filled in here; start requests keep what the caller put in the DAO.
        magStripeDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
        magStripeDAO.setSsoToken(SSMobileMPOSCoreUserDataHandler.getInstance().getAccessToken());
        magStripeDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedMagstripeKsn());
        magStripeDAO.setFallback(CoreFallBackHandler.getInstance()
                .isFallBackToMagneticStripeAllowed());
        magStripeDAO.setRefund(refund);
        magStripeDAO.setQuickChip(quickChip);
        magStripeDAO.setRewardPointBalanceInquiry(rewardPointBalanceInquiry);

        try {
            // instanceof is false for null, so a null reply takes the unexpected-response branch
            // as well.
            Object resultObject = CoreServiceTask.getOnlineInstance().processServiceRequest2(serviceType, magStripeDAO, paymentSession);
            if (resultObject instanceof PaymentMagStripeDAO) {
                handleMagStripeResult((PaymentMagStripeDAO)resultObject);
            } else {
                throw unexpectedResponseError("doContinueMagStripe");
            }
        } catch (SSError sse) {
            // A failed request ends the payment with the error and no payment data.
            finishPayment(null, sse);
        }
    }

    /**
     * 
     * @param magStripeDAO
     *            MagStripe data
     */
    private void startMagStripe(PaymentMagStripeDAO magStripeDAO) {
        // Uses the serviceType that onServiceResponse set from the incoming request.
        magStripeDAO.setKSN(ReaderHandler.getInstance().getLastUpdatedMagstripeKsn());
        magStripeDAO.setRefund(refund);
        magStripeDAO.setQuickChip(quickChip);
        magStripeDAO.setFallback(CoreFallBackHandler.getInstance()
                .isFallBackToMagneticStripeAllowed());
            
        try {
            Object resultObject = CoreServiceTask.getOnlineInstance().processServiceRequest2(serviceType, magStripeDAO, paymentSession);
            if (resultObject instanceof PaymentMagStripeDAO) {
                handleMagStripeResult((PaymentMagStripeDAO)resultObject);
            } else {
                throw unexpectedResponseError("doStartMagStripe");
            }
        } catch (SSError sse) {
            finishPayment(null, sse);
        }
    }

    /**
     * Common code for handling result of magstripe
     * start/continue
     * 
     * @param magStripeResultDAO
     */
    private void handleMagStripeResult(PaymentMagStripeDAO magStripeResultDAO) {
        // A non-empty type means the server asks for another step or returns APP_RESULT. An empty
        // type finishes only an initial payment or refund that is not a reward point inquiry; an
        // empty type on a Continue or balance check reply does nothing here.
        if ((magStripeResultDAO.getType() != null)
                && (magStripeResultDAO.getType().length() > 0)) {
                continuePayment(magStripeResultDAO);
        } else if (((serviceType == CoreServiceType.CoreServiceTypePaymentMagStripe) 
                || (serviceType == CoreServiceType.CoreServiceTypeRefundMagStripe))
                && !rewardPointBalanceInquiry) {
            // Refunds go to the refund reversal list. Payments go to the reversal list and also
            // become the user's current transaction request ID.
            if (refund) {
                SSMobileMPOSCoreUtil.getInstance().addTransactionIntoRefundReversal(magStripeResultDAO.getTransactionRequestID());
            } else {
                SSMobileMPOSCoreUtil.getInstance().addTransactionIntoReversal(magStripeResultDAO.getTransactionRequestID());
                SSMobileMPOSCoreUserDataHandler.getInstance().setTransactionRequestID(magStripeResultDAO.getTransactionRequestID());
            }
            finishPayment(magStripeResultDAO, null);
        }
    }

    /**
     * Get singleton instance
     * 
     * @return instance
     */
    public static MagStripePaymentHandler getInstance() {
        // Created lazily on first call, without any lock.
        if (instance == null) {
            instance = new MagStripePaymentHandler();
        }

        return instance;
    }

    //
    // PaymentFlowCallback's methods - Implementations
    //

    @Override
    public void onInput(String cvmType) {
        // Input is ignored unless a CVM type selection is pending. "0" with stored PIN data starts
        // PIN entry, and onPinEntered later sends CVM_TYPE_SELECTION with type "0". Any other
        // value is sent at once.
        if (actionRequired == ActionRequiredType.ActionRequiredTypeCVMTypeSelection) {
            if (cvmType.equals("0") && (pinVerification != null)) {
                startPinVerification(pinVerification);
            } else {
                PaymentMagStripeDAO magStripeData = new PaymentMagStripeDAO();
                magStripeData.setTransactionRequestID(transactionRequestId);
                magStripeData.setCvmType(cvmType);
                magStripeData.setType("CVM_TYPE_SELECTION");

                // Clears the pending step before sending, so selections from this step cannot be
                // reused when the next reply arrives.
                actionRequired = ActionRequiredType.ActionRequiredTypeNone;
                pinVerification = null;
                selectedTerminal = null;
                selectedEppTier = null;
                
                continueMagStripe(magStripeData);
            }
        }
    }

    @Override
    public void onServiceResponse(CoreServiceTask.ServiceRequest service) {
        super.onServiceResponse(service);

        SSError checkError = null;
        this.serviceType = service.getServiceType();
        // The request result is expected to be a PaymentMagStripeDAO; its reward inquiry flag is
        // copied before the switch reads it.
        PaymentMagStripeDAO magStripeData = (PaymentMagStripeDAO) service.getResult();
        rewardPointBalanceInquiry = magStripeData.isRewardPointBalanceInquiry();

        switch (this.serviceType) {
        // Balance checks are never refunds, and balanceCheckMode makes later continues use
        // CheckBalanceContinue.
        case CoreServiceTypeCheckBalance:
            refund = false;
            balanceCheckMode = true;
            break;

        case CoreServiceTypePaymentMagStripe:
        case CoreServiceTypeRefundMagStripe:
            balanceCheckMode = false;

            refund = this.serviceType == CoreServiceType.CoreServiceTypeRefundMagStripe;

            quickChip = magStripeData.isQuickChip();

            // Reward point inquiries skip the configuration check. A configuration error is
            // rewrapped in the core error domain, keeping its code and message.
            if (!rewardPointBalanceInquiry) {
                SSError se = CoreServiceTask.getOnlineInstance().checkConfiguration();
                if (se != null) {
                    checkError = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeApplication, se.getCode(), null, se.getMessage(), null, null);
                }
            }

            break;

        default:
            break;
        }

        if (checkError == null) {
            // For Continue types the switch changed no flags, so refund and balanceCheckMode keep
            // the values from the start of this flow. CheckBalance, payment and refund requests go
            // to startMagStripe.
            if ((this.serviceType == MposEnumTypes.CoreServiceType.CoreServiceTypePaymentMagStripeContinue)
                    || (this.serviceType == MposEnumTypes.CoreServiceType.CoreServiceTypeCheckBalanceContinue)) {
                continueMagStripe(magStripeData);
            } else {
                startMagStripe(magStripeData);
            }
        } else {
            finishPayment(null, checkError);
        }
    }

    @Override
    public void onTerminalSelected(AppTerminalDAO selectedTerminal) {
        // Selecting a terminal alone is a MID selection without an EPP tier.
        onMidSelected(selectedTerminal, null);
    }

    @Override
    public void onMidSelected(AppTerminalDAO selectedTerminal,
            EppTierDAO selectedEppTier) {
        // When both MID selection and PIN are required, the choice is only stored. If PIN data is
        // present, PIN entry starts, and onPinEntered sends the MID, TID and tier together with
        // the PIN.
        if (actionRequired == ActionRequiredType.ActionRequiredTypeMIDSelectionAndCVMPinVerification) {
            this.selectedTerminal = selectedTerminal;
            this.selectedEppTier = selectedEppTier;

            if (pinVerification != null) {
                startPinVerification(pinVerification);
            }
        } else {
            // Otherwise the MID and TID go out at once; the step type is set only in the
            // MID_SELECTION state.
            PaymentMagStripeDAO magStripeData = new PaymentMagStripeDAO();
            magStripeData.setSelectedMID(selectedTerminal.getMerchantID());
            magStripeData.setSelectedTID(selectedTerminal.getTerminalID());
            magStripeData.setTransactionRequestID(transactionRequestId);

            if (actionRequired == ActionRequiredType.ActionRequiredTypeMIDSelection) {
                magStripeData.setType("MID_SELECTION");
            }

            // The tier term is sent as a string, for example a term of 12 becomes "12".
            if (selectedEppTier != null) {
                magStripeData.setSelectedEppTierPlanCode(selectedEppTier
                        .getPlanCode());
                magStripeData.setSelectedEppTierTerm(String
                        .valueOf(selectedEppTier.getTerm()));
            }

            actionRequired = ActionRequiredType.ActionRequiredTypeNone;
            pinVerification = null;
            this.selectedTerminal = null;
            this.selectedEppTier = null;
            
            continueMagStripe(magStripeData);
        }
    }

    //
    // PaymentContinuation's method - Override
    //
    @Override
    public void continuePayment(PaymentDAO paymentData) {
        super.continuePayment(paymentData);

        String paymentDataType = paymentData.getType();

        // APP_RESULT is the final answer and picks the reversal list. Example: a refund continued
        // through continueMagStripe has serviceType PaymentMagStripeContinue and refund true, so
        // it fails the first test and goes to the refund reversal list.
        if ("APP_RESULT".equals(paymentDataType)) {
            if (((serviceType == CoreServiceType.CoreServiceTypePaymentMagStripe) || 
                    ((serviceType == CoreServiceType.CoreServiceTypePaymentMagStripeContinue) && !refund))
                    && !rewardPointBalanceInquiry) {
                SSMobileMPOSCoreUtil.getInstance().addTransactionIntoReversal(paymentData.getTransactionRequestID());
                SSMobileMPOSCoreUserDataHandler.getInstance().setTransactionRequestID(paymentData.getTransactionRequestID());
            } else if (((serviceType == CoreServiceType.CoreServiceTypeRefundMagStripe) ||
                    ((serviceType == CoreServiceType.CoreServiceTypePaymentMagStripeContinue) && refund))
                    && !rewardPointBalanceInquiry) {
                SSMobileMPOSCoreUtil.getInstance().addTransactionIntoRefundReversal(paymentData.getTransactionRequestID());
            }

            finishPayment(paymentData, null);
        } else if ("MID_SELECTION_CVM_PIN_VERIFICATION".equals(paymentDataType)
                || "CVM_TYPE_SELECTION".equals(paymentDataType) && (paymentData.getPinVerification() != null)) {
            // && binds tighter than ||, so MID_SELECTION_CVM_PIN_VERIFICATION always stores the
            // PIN data, while CVM_TYPE_SELECTION stores it only when it is non-null. Other types
            // only reach the superclass handling.
            pinVerification = paymentData.getPinVerification();
        }
    }

    @Override
    public void onRewardPointSelected(boolean isRewardPointTrx) {
        PaymentMagStripeDAO magStripeData = new PaymentMagStripeDAO();
        magStripeData.setRewardPointTrx(isRewardPointTrx);
		magStripeData.setTransactionRequestID(transactionRequestId);

		// The type is set only while a reward point selection is pending.
		if (actionRequired == ActionRequiredType.ActionRequiredTypeRewardPointSelection) {
			magStripeData.setType("REWARD_POINT_SELECTION");
		}

		actionRequired = ActionRequiredType.ActionRequiredTypeNone;
		pinVerification = null;
		selectedTerminal = null;
		selectedEppTier = null;

		continueMagStripe(magStripeData);
    }

    @Override
    public void onPinEntered(byte[] encryptedPin, boolean bypassed) {
        PaymentMagStripeDAO magStripeData = new PaymentMagStripeDAO();
        magStripeData.setTransactionRequestID(transactionRequestId);
        magStripeData.setBypassPin(bypassed);

        // A bypassed PIN sends no PIN response; otherwise the encrypted block is sent as a hex
        // string.
        if (bypassed) {
            magStripeData.setPinVerificationResponse(null);
        } else {
            magStripeData.setPinVerificationResponse(HexUtil.encodeToString(encryptedPin));
        }

        // The step type comes from the pending action; in any other state it is left unset.
        if (actionRequired == ActionRequiredType.ActionRequiredTypeMIDSelectionAndCVMPinVerification) {
            magStripeData.setType("MID_SELECTION_CVM_PIN_VERIFICATION");

            if (selectedTerminal != null) {
                magStripeData.setSelectedTID(selectedTerminal.getTerminalID());
                magStripeData.setSelectedMID(selectedTerminal.getMerchantID());
            }

            if (selectedEppTier != null) {
                magStripeData
                        .setSelectedEppTierPlanCode(selectedEppTier.getPlanCode());
                magStripeData.setSelectedEppTierTerm(String
                        .valueOf(selectedEppTier.getTerm()));
            }
        } else if (actionRequired == ActionRequiredType.ActionRequiredTypeCVMPinVerification) {
            magStripeData.setType("CVM_PIN_VERIFICATION");
        } else if (actionRequired == ActionRequiredType.ActionRequiredTypeCVMTypeSelection) {
            magStripeData.setType("CVM_TYPE_SELECTION");
            magStripeData.setCvmType("0");
        }

        // Clears the pending step and selections before sending, the same as the other callbacks.
        actionRequired = ActionRequiredType.ActionRequiredTypeNone;
        pinVerification = null;
        selectedTerminal = null;
        selectedEppTier = null;
        
        continueMagStripe(magStripeData);
    }

}
