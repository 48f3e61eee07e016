package my.com.elnefen.SSMobileMPOSCore.service.core;

import com.google.gson.Gson;
import java.util.HashMap;
import java.util.List;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.core.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.core.service.CoreServiceType;
import my.com.elnefen.SSMobileMPOSCore.service.core.PaymentFlowHandler.PaymentContinuationListener;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CashCouponServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponReleaseServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponUpdateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponValidateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.DiagnosticDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorLogDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventLogDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.KeepAliveDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.OTPDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRRefundDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRScanDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SendFormServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.GetSSOTokenModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LogonServiceModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LogoutModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.NotificationModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.OrpaTokenValidateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.RegistrationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.ResetPINDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.SendReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.TodaySalesModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.UploadSignatureDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.VoidPaymentModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ConfirmPaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.TCUploadDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.UploadFailTrxDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRInquiryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRStartDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementInfoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionStatusDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreFallBackHandler;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;
import my.com.elnefen.SSMobileUtilEngine.security.HashUtil;

// Routes core service requests to local request builders and hands them to the
// simulated service handler; also drives PIN verification for card payments.
public final class CardPaymentProcessor {
	
    private static CardPaymentProcessor instance = null;

	//
	// management
	//
	private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();
	private boolean busy;
	private boolean loggedIn;
	private String lastPinToken;
	private String adminUserId;

	private String currentToken;
	private int attemptCount;
	private final String instanceId;
	final boolean debugMode;
    final boolean isLiveMode;
	//
	// payment management
	//
	private PaymentContinuationListener paymentListener;
	private CoreServiceType serviceType;
	private double totalAmount;
	private double minAmount;
	private double otherAmount;
	private String sessionKey;
	private TransactionDetailDAO lastTransaction;
	/**
	 * A non-null value here sends onPinResponse down the EMV branch. When it is null, the
	 * mag-stripe branch is taken.
	 */
	private ApplicationResultDAO applicationResult;
	private TCUploadDAO tcUpload;
	private PaymentDAO payment;
	private PaymentReaderKernelDAO readerKernel;
	/**
	 * Reused by onPinResponse when it is set, and cleared there after the mag-stripe continuation
	 * is handed off.
	 */
	private PaymentMagStripeDAO magStripePayment;
	private List<AppTerminalDAO> appTerminals;
	private RewardPointTransactionDAO rewardPointTransaction;
private HashMap<String, TransactionDetailDAO>     transactionDetailMap = new HashMap();
private HashMap<String, ApplicationResultDAO>     appResultCache = new HashMap();
private HashMap<String, TransactionDetailDAO>            pendingTransactions       = new HashMap();
private HashMap<String, TransactionDetailDAO>            completedTransactions       = new HashMap();
private HashMap<String, TransactionDetailDAO>            otherCompletedTransactions = new HashMap();
private boolean contactless      = false;
private boolean transactionInProgress = false;
	private boolean keepAliveEnabled = false;
	
	private HashMap<String, SettlementDetailDAO> settlementDetailCache = new HashMap();
	
	private String amount = "0";

	public Object sendServiceRequest(CoreServiceType serviceType, Object arg1) throws SSError {
		// Get the correct Coupon host URL
		String couponIpAddress;
		String serviceUrl;
		// Coupon and send-form services go to the coupon host with no port added. Every other
		// service goes to SERVER_IP:SERVER_PORT. Both URLs end in the service type's path.
		if (serviceType == CoreServiceType.CoreServiceTypeCouponInit
		 || serviceType == CoreServiceType.CoreServiceTypeCouponLogon
		 || serviceType == CoreServiceType.CoreServiceTypeCouponValidate
		 || serviceType == CoreServiceType.CoreServiceTypeCouponUpdate
		 || serviceType == CoreServiceType.CoreServiceTypeCouponRelease
		 || serviceType == CoreServiceType.CoreServiceTypeCashCoupon
		 || serviceType == CoreServiceType.CoreServiceTypeSendForm) // SEND FORM
		{			
			couponIpAddress 	= AppEnvironment.getInstance().COUPON_SERVER_IP();
			
			serviceUrl          = couponIpAddress + serviceType.getPath();
		}
		else {
			// Default for non-Coupon call
			serviceUrl          =AppEnvironment.getInstance().SERVER_IP()+":"+AppEnvironment.getInstance().SERVER_PORT()+serviceType.getPath();
		}
		
		
		BaseServiceDAO serviceRequest;
		AppEnvironment.getLogger().debug("(BaseServiceDAO)" + arg1);
		// arg1 must be a BaseServiceDAO. Any other type throws ClassCastException here, which is
		// not an SSError, so it escapes the catch below unwrapped. A null arg1 fails on the next
		// line.
		serviceRequest = (BaseServiceDAO) arg1;
		// The service name and the current type are recorded before dispatch, so they are set even
		// when the builder throws.
		serviceRequest.setServiceName(serviceType.getOperation());
		this.serviceType = serviceType;

		try {
			BaseServiceDAO baseDao = null;
			switch (serviceType) {
			case CoreServiceTypeLogin:                          baseDao = (LoginModelDAO) processUserLogin(serviceRequest);           break;
			case CoreServiceTypeLoginChangePin:                 baseDao = (LoginModelDAO) buildActivationRequest(serviceRequest);     break;
			case CoreServiceTypeLoginConfirmActivation:         baseDao = (LoginModelDAO) convertLoginWithActivation(serviceRequest); break;
			case CoreServiceTypeLoginSwitchPhoneConfirmActivation: baseDao = (LoginModelDAO) convertLoginWithNewPin(serviceRequest);  break;
			case CoreServiceTypeLoginConfirmTnC:                baseDao = (LoginModelDAO) convertLoginUserIdPin(serviceRequest);      break;
			case CoreServiceTypeLoginConfirmSwitchPhone:        baseDao = (LoginModelDAO) convertLoginUserPin(serviceRequest);        break;
			case     CoreServiceTypeRegistration:            baseDao = (RegistrationDAO) toRegistration(serviceRequest) ; break;
			case CoreServiceTypeGetSSOToken:         baseDao = (GetSSOTokenModelDAO) fillSsoTokenWithPin(serviceRequest) ; break;
			case CoreServiceTypeGetPinlessSSOToken:  baseDao = (GetSSOTokenModelDAO) fillSsoToken(serviceRequest) ;    break;
            case CoreServiceTypeLoginLevel2:         baseDao = (LoginModelDAO) convertLoginWithDelay(serviceRequest);  break;
			case CoreServiceTypeLoginAdmin:          baseDao = (LoginModelDAO) buildAdminLogin(serviceRequest);        break;
            case CoreServiceTypeVerifyActivationV2:
                baseDao = (LoginModelDAO) createLoginModel(serviceRequest);
                break;
            case CoreServiceTypeLoginVerifyActivation: baseDao = (LoginModelDAO) convertAdminLogin(serviceRequest);  break;
			
            case CoreServiceTypeResetPIN:            baseDao = (ResetPINDAO) toResetPin(arg1) ;      break;
            case CoreServiceTypeSSOTokenLogin:       baseDao = (LoginModelDAO) processLogin(serviceRequest);       break;
            case CoreServiceTypeLoginToken:          baseDao = (LoginModelDAO) createLoginRequest(serviceRequest); break;
			
			case CoreServiceTypeGetNotificationList: baseDao = (NotificationModelDAO) withSampleNotifications(arg1); break;
			case CoreServiceTypeSendReceipt:           baseDao = (SendReceiptDAO)  processSendReceipt   (arg1); 		break;			
			case CoreServiceTypeConfirmVoidPayment:    baseDao = (VoidPaymentModelDAO) processVoidPayment(arg1); 		break;
			case CoreServiceTypeSalesHistory:   
			case CoreServiceTypeOtherQRSalesHistory:   baseDao = (SalesHistoryDAO)buildSalesHistory(arg1);				break;
			case CoreServiceTypeSalesHistoryDetail:    baseDao = (SalesHistoryDetailDAO)buildSalesDetail(arg1); 	    break;
			case CoreServiceTypeSettlementHistory:     baseDao = (SettlementHistoryDAO)buildSettlementHistory(arg1);	break;
			case CoreServiceTypeSettlementHistoryDetail:  baseDao = (SettlementDetailDAO)findSettlement(arg1);	break;
			case CoreServiceTypeGetCreditSettlementInfo:    baseDao = (CreditSettlementInfoDAO)createSettlementInfo(arg1); 	break;
			case CoreServiceTypeCreditSettlement:    baseDao = (CreditSettlementDAO)processCreditSettlement(arg1); 		break;
            	
            case CoreServiceTypeGetTransactionStatusByID:  baseDao = (TransactionStatusDAO)resolveTransactionByRequestId(arg1);      break;
            case CoreServiceTypeGetTransactionStatus:      baseDao = (TransactionStatusDAO)resolveTransactionByReference(arg1);      break;
            case CoreServiceTypeLogout:         baseDao = (LogoutModelDAO) createLogout(serviceRequest);              break;
            case CoreServiceTypeOrpaTokenValidate:     baseDao = (OrpaTokenValidateDAO) createOrpaTokenValidation(serviceRequest);      break;
            case CoreServiceTypeTCUpload:              baseDao = (TCUploadDAO) getTcUpload(serviceRequest);                             break;
            case CoreServiceTypeUploadFailedTransaction: baseDao = (UploadFailTrxDAO) processUploadFailTrx(serviceRequest);           break;
            case CoreServiceTypeEMVStartPayment:       baseDao = (PaymentDAO) startPayment(serviceRequest);                             break;
            case CoreServiceTypeEMVContinuePayment:    baseDao = (PaymentDAO) processPayment(serviceRequest);                           break;
            case CoreServiceTypeEMVEndPayment:         baseDao = (PaymentDAO) createEndPaymentResponse(serviceRequest);                 break;

            case CoreServiceTypePaymentMagStripe:
            case CoreServiceTypeRefundMagStripe:
            case CoreServiceTypeCheckBalance:          baseDao = (PaymentMagStripeDAO) validateMagStripe(serviceRequest);                    break;
            case CoreServiceTypePaymentMagStripeContinue:
            case CoreServiceTypeCheckBalanceContinue:  baseDao = (PaymentMagStripeDAO) buildMagStripeContinuation(serviceRequest);             break;

            case CoreServiceTypePaymentReaderKernel:   baseDao = (PaymentReaderKernelDAO) startReaderKernelEmv(serviceRequest);               break;
            case CoreServiceTypePaymentReaderKernelHostCall:
            case CoreServiceTypePaymentReaderKernelHostCallContinue:
            case CoreServiceTypePaymentReaderKernelHostCallMidSelected:
            case CoreServiceTypeQuickChipCompletion:   baseDao = (PaymentReaderKernelDAO) buildKernelResult(serviceRequest);                  break;
            case CoreServiceTypePaymentReaderKernelHostCallV2:                 baseDao = (PaymentReaderKernelDAO) buildResult(serviceRequest);       break;
            case CoreServiceTypePaymentReaderKernelResult:                     baseDao = (PaymentDAO) processReaderKernelResult(serviceRequest);     break;

            case CoreServiceTypeConfirmPayment:        baseDao = (ConfirmPaymentDAO) processConfirmPayment(serviceRequest);                   break;
            case CoreServiceTypeUploadSignature:       baseDao = (UploadSignatureDAO) identity(serviceRequest);                                 break;

            case CoreServiceTypePaymentSalesCompletion:                        baseDao = (PaymentReaderKernelDAO) processPassThrough(serviceRequest);    break;

            case CoreServiceTypeTodaySale:                                     baseDao = (TodaySalesModelDAO) processTodaySales(serviceRequest);      break;

            case CoreServiceTypePaymentQRStart:        baseDao = (QRStartDAO) toQrStart(serviceRequest);                                 break;
            case CoreServiceTypePaymentQRInquiry:      
            case CoreServiceTypePaymentQRPreInquiry:   baseDao = (QRInquiryDAO) toQrInquiry(serviceRequest);                             break;
            case CoreServiceTypePaymentQRRefund:       baseDao = (QRRefundDAO) toQrRefund(serviceRequest);                                  break;
            case CoreServiceTypePaymentQRScan:         baseDao = (QRScanDAO) toQrScan(serviceRequest);                                   break;

            case CoreServiceTypeReprintSettlementReceipt:                       baseDao = (SettlementReceiptDAO)buildSettlementReceipt(serviceRequest);      break;

            // ===== Coupon flows =========================================================================
            case CoreServiceTypeCouponLogon:           baseDao = (LogonServiceModelDAO) convertLogon(serviceRequest);                            break;
            case CoreServiceTypeCouponValidate:        baseDao = (CouponValidateServiceDAO) processCouponValidate(serviceRequest);            break;
            case CoreServiceTypeCouponRelease:         baseDao = (CouponReleaseServiceDAO) processCouponRelease(serviceRequest);            break;
            case CoreServiceTypeCouponUpdate:          baseDao = (CouponUpdateServiceDAO) processCouponUpdate(serviceRequest);              break;
            case CoreServiceTypeCashCoupon:            baseDao = (CashCouponServiceDAO) toCashCouponService(serviceRequest);                 break;
            case CoreServiceTypeSendForm:              baseDao = (SendFormServiceDAO) processSendForm(serviceRequest);                       break;

            // ===== Housekeeping / logging =================================================================
            case CoreServiceTypeKeepAlive:             baseDao = (KeepAliveDAO) createKeepAliveRequest(serviceRequest);                        break;
            case CoreServiceTypeDiagnostic:            baseDao = (DiagnosticDAO) processDiagnostic(serviceRequest);                           break;
            case CoreServiceTypeErrorLog:              baseDao = (ErrorLogDAO) identityWithError(serviceRequest);                                         break;
            case CoreServiceTypeEventLog:              baseDao = (EventLogDAO) identityThrowing(serviceRequest);                            break;

            // ===== OTP ===================================================================================
            case CoreServiceTypeRequestOTP:            baseDao = (OTPDAO) toOtp(serviceRequest);                                         break;
            case CoreServiceTypeValidateOTP:           baseDao = (OTPDAO) validateOtp(serviceRequest);                                    break;
            	
			}

			// Service types with no case above leave baseDao null. They skip this stamping, and
			// Gson serializes the null request body as the text "null".
			if (baseDao != null) {
				// Stamp a fresh session key and the request's service name
				baseDao.setSessionKey(HashUtil.sha256(String.valueOf(System.currentTimeMillis())));
				// The builders may return a different object than serviceRequest, so the name set
				// on the incoming request is copied onto the outgoing one.
				baseDao.setServiceName(serviceRequest.getServiceName());
			}

			String requestJson = gson.toJson(baseDao);

			// The original request object and the JSON of the built DAO are both passed on. Edits
			// made by a builder to a new object show up only in the JSON.
			return AppEnvironment.getServiceHandler().processServiceRequestSimulation(serviceUrl, serviceRequest, true, requestJson);
			

		} catch (SSError ex) {
			throw new SSError("SSMobileMPOSCore", SSErrorType.SSErrorTypeApplication, ex.getCode(), null, ex.getMessage(), null, null);
		}
	}

	public PaymentContinuationListener getPaymentListener() {
		return paymentListener;
	}

	public void setPaymentListener(PaymentContinuationListener paymentListener) {
		this.paymentListener = paymentListener;
	}
	
	/**
	 * Finishes a PIN step in one of two ways. If an EMV application result is held, it is reported
	 * to the payment listener. Otherwise the mag-stripe flow is resumed through the current
	 * MagStripePaymentHandler.
	 */
	public void onPinResponse(byte[] response, boolean verified)  throws SSError {
		
		if (this.applicationResult != null)
		{
			// The verification outcome is stored as the sign-required flag. This branch does not
			// clear applicationResult, so a later call takes this path again.
			this.applicationResult.setSignRequired(verified);
			PaymentDAO el = new PaymentDAO();
			
			el.setAppResult(this.applicationResult);
			
			// With no listener set, the finished payment is dropped without notice.
			if (paymentListener != null)
			paymentListener.onPaymentFinished(el, null);
		}
		else
		{
			// The payment timer is resumed before the mag-stripe continuation is built.
			SSMobileMPOSCoreUtil.getInstance().continuePaymentTimer();
			
			// A missing stored mag-stripe request is replaced by an empty one.
			// buildMagStripeResult then receives null as its first argument and the new object as
			// its second.
			PaymentMagStripeDAO paymentMagStripe = this.magStripePayment != null ? this.magStripePayment : new PaymentMagStripeDAO();
			paymentMagStripe.setBizcardPayment(true);
			paymentMagStripe.setType("APP_RESULT");
			// A user ID must be set. A null ID throws NullPointerException here, before anything
			// is handed off.
			paymentMagStripe.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
			paymentMagStripe.setKSN(ReaderHandler.getInstance().getLastUpdatedMagstripeKsn());
			paymentMagStripe.setFallback(CoreFallBackHandler.getInstance().isFallBackToMagneticStripeAllowed());
						
			paymentMagStripe.setAppResult(buildMagStripeResult(this.magStripePayment, paymentMagStripe));
			
			// When no MagStripePaymentHandler is current, the built continuation is discarded, but
			// the stored state below is still cleared.
			if (MagStripePaymentHandler.getCurrent() != null)
			{
				MagStripePaymentHandler.getCurrent().continueMagStripe(paymentMagStripe);
			}
			// Clearing both fields means a repeated response cannot reuse this payment's data.
			this.magStripePayment = null;
			this.applicationResult = null;
		}
	}

	/**
	 * A pin of "0" starts reader-side PIN verification. Any other value finishes the payment at
	 * once with a signature required. pin must not be null.
	 */
	public void startPinVerification(String pin) {
		
		if (pin.equals("0"))
		{
			PinVerificationVO pinVerificationVO = new PinVerificationVO();
			pinVerificationVO.setPinVerificationHadError(false);
			pinVerificationVO.setPinVerificationTimeout(0);
			pinVerificationVO.setPinVerificationTryCounter(10);
			pinVerificationVO.setPinVerificationType(-2);
			// applicationResult is dereferenced here without a check, so this branch needs it set
			// even though it is null-checked again further down.
			pinVerificationVO.setAmountAuthorized(this.applicationResult.getAmountAuthorized());
		
			// Verification runs on a background thread. The reader's reply reaches onPinResponse
			// later, while the code below continues on the calling thread straight away.
			SharedHandler.runBgThread(() -> ReaderHandler.getInstance().processDoPinVerification(pinVerificationVO, true,new ReaderHandler.ReaderHandlerPinVerificationEvent() {
				
				@Override 
				public void pinVerificationDidReceivedResponse(byte[] response, boolean verified) {
					try {
						onPinResponse(response, verified);
					}
					catch (SSError e) {
						// An SSError from onPinResponse is only printed and never reaches the
						// caller of startPinVerification.
						e.printStackTrace();
					}

				}
				
				@Override
				public void pinVerificationDidFailedWithError(int errorCode) {
				}
			})); 
			
			
			PinVerificationDAO pinVeriDAO = new PinVerificationDAO();
			
			if (this.applicationResult != null)
			{
				
				// Set to false now. onPinResponse overwrites it with the reader's verified flag
				// when the reply arrives.
				this.applicationResult.setSignRequired(false);
				
				pinVeriDAO.setPan(this.applicationResult.getPan());
				pinVeriDAO.setCardHolderName(this.applicationResult.getCardHolderName());
				pinVeriDAO.setApplicationLabel(this.applicationResult.getApplicationLabel());
				pinVeriDAO.setAmountAuthorized(this.applicationResult.getAmountAuthorized());
				pinVeriDAO.setAmountTip(this.applicationResult.getAmountTip());
				
				
			}
			// The listener is told about the PIN prompt right after verification is queued,
			// usually before the reader answers. Unlike onPinResponse, this call needs
			// paymentListener to be non-null.
			paymentListener.onPinVerification(pinVeriDAO);
		}
		else
		{
			// No reader call is made on this path. A null applicationResult is passed to the
			// listener as it is.
			if (this.applicationResult != null)
				this.applicationResult.setSignRequired(true);
			
			PaymentDAO el = new PaymentDAO();
			el.setAppResult(this.applicationResult);
			
			paymentListener.onPaymentFinished(el, null);
		}
	}
	
	
}
