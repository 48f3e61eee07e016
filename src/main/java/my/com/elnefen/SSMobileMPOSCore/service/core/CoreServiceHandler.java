/*
 * Routes each core mPOS service request to a handler that sends the request DAO through the
 * inherited processServiceRequest2 and checks that the response has the expected DAO type.
 * executeService first stores the request and copies reversal key values from the payload, then
 * switches on the service type. Card, mag-stripe and reader-kernel payment types go to payment
 * continuation handlers and return null. Most other handlers also check the response's MD5 hash
 * unless simulate mode is on, and many clear the reversal data held in SSMobileMPOSCoreUtil only
 * after a successful call, so a failed call leaves it stored. Coupon services share a
 * sessionActive flag that decides whether coupon init runs first, and checkServiceState uploads
 * failed transactions or, when no request exists yet, starts a background SSO token login that
 * runs the check again.
 */
package my.com.elnefen.SSMobileMPOSCore.service.core;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreConstant;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CashCouponServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponReleaseServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponUpdateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponValidateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.DiagnosticDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorLogDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventLogDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.KeepAliveDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.OTPDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRRefundDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRScanDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SendFormServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ServiceDAO;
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
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ConfirmPaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.QuickChipCompletionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.TCUploadDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.UploadFailTrxDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRInquiryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRStartDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementInfoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionStatusDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreFallBackHandler;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileThirdPartyEngine.shared.ThirdPartyEnum;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;

/**
 * Builds on CoreServiceTask, whose request field, checkConfiguration, processServiceInit,
 * processCouponInit and processServiceRequest2 the handlers below use. Each private handler is
 * called from the switch in executeService and either returns a DAO or throws SSError. Instance
 * fields carry coupon session, timer and upload-check state from one call to the next.
 */
public final class CoreServiceHandler extends CoreServiceTask {

    /**
     * stopTimer sets this to false. checkServiceState calls stopTimer after a successful
     * failed-transaction upload only while this is true.
     */
    private boolean timerActive = false;
    /**
     * stopTimer cancels, purges and drops this together with timerTask, and only when both are
     * set.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Coupon session flag. couponLogon sets it to false before logging on and to true only after a
     * valid response. The other coupon handlers run processCouponInit first whenever it is false.
     * A failed logon leaves it false, so the next coupon call initialises again before it sends.
     */
    private boolean sessionActive = false;

    /**
     * Holds the MD5 check result of the failed-transaction upload, or an error caught in the
     * background SSO login callback. checkServiceState resets it to null at its start and returns
     * it at its end.
     */
    private SSError pendingErr = null;

    /**
     * Fails at once on a configuration error. Otherwise it records an empty transaction ID in both
     * the void-refund and void reversal stores and then sends the status query. Reversal data is
     * cleared only after a TransactionStatusDAO comes back, so a failed query leaves it in place.
     */
    private Object getTransactionStatus(ServiceRequest request) throws SSError {
        TransactionStatusDAO dao = (TransactionStatusDAO) request.getResult();
        SSError err = checkConfiguration();
        if (err != null)
            throw err;

        SSMobileMPOSCoreUtil.getInstance().addTransactionIntoVoidRefundReversal("");
        SSMobileMPOSCoreUtil.getInstance().addTransactionIntoVoidReversal("");

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof TransactionStatusDAO))
            throw buildInvalidResponseError("doGetTransactionStatus");

        // Reached only after the type check passes; an invalid response throws before this line.
        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * Sends the same kind of status query as getTransactionStatus but does not touch the void
     * reversal stores first. A configuration error or a response that is not a
     * TransactionStatusDAO throws and leaves reversal data unchanged.
     */
    private Object getTransactionStatusByID(ServiceRequest request) throws SSError {
        TransactionStatusDAO dao = (TransactionStatusDAO) request.getResult();
        SSError err = checkConfiguration();
        if (err != null) {
            throw err;
        }

        Object result = processServiceRequest2(request.getServiceType(), dao, request);
        if (!(result instanceof TransactionStatusDAO)) {
            throw buildInvalidResponseError("doGetTransactionStatusByID");
        }
        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
        return result;
    }

    /**
     * Keep-alive request. It does no configuration check, MD5 check or reversal cleanup; only the
     * response type is checked.
     */
    private Object heartbeat(ServiceRequest request) throws SSError {
        ServiceDAO dao = (KeepAliveDAO) request.getResult();
        Object result =  processServiceRequest2(request.getServiceType(), dao, request);
        if (!(result instanceof KeepAliveDAO))
            throw buildInvalidResponseError("doHeartbeat");
        return result;
    }

    /**
     * Runs processServiceInit on the request payload before sending. It then requires a
     * LoginModelDAO whose MD5 hash validates, unless simulate mode is on. This handler stores
     * nothing from the response; the caller gets the DAO back.
     */
    private Object login(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);
        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doLogin");

        SSError err = null;

        // In simulate mode the MD5 comparison is skipped, so err stays null and the response is
        // accepted as returned. The later login, payment and upload handlers follow the same rule.
        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        return result;
    }

    /**
     * Admin login sends without an init step. After the type and MD5 checks it stores the
     * response's level-2 token in SessionStore and then clears reversal data. Neither step happens
     * when a check throws.
     */
    private Object loginAdmin(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO)) {
            throw buildInvalidResponseError("doLoginAdmin");
        }

        SSError err = null;

        if (!AppEnvironment.getConfig().SIMULATE_MODE()) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null) {
            throw err;
        }

        SessionStore.sharedInstance().setTokenL2(((LoginModelDAO) result).getTokenL2());

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * PIN change during login. It runs the same type and MD5 checks as login, but has no init step
     * and stores nothing afterwards.
     */
    private Object loginChangePin(ServiceRequest request) throws SSError {
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doLoginChangePIN");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        return result;
    }

    /**
     * Takes the service type from the payload instead of request.getServiceType(). A normal
     * activation is sent as LoginConfirmActivation, and any other as
     * LoginSwitchPhoneConfirmActivation. For example, a request dispatched as
     * LoginConfirmActivation whose isNormalActivation is false goes out as the switch-phone type.
     */
    private Object loginConfirmActivation(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        MposEnumTypes.CoreServiceType serviceType;

        if ( ( ( LoginModelDAO ) dao).isNormalActivation() ) {
            serviceType = MposEnumTypes.CoreServiceType.CoreServiceTypeLoginConfirmActivation;
        } else {
            serviceType = MposEnumTypes.CoreServiceType.CoreServiceTypeLoginSwitchPhoneConfirmActivation;
        }

        Object result = processServiceRequest2(serviceType, dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doLoginConfirmActivation");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        return result;
    }

    /**
     * Always sends as LoginConfirmSwitchPhone, whatever the request's own type, then applies the
     * usual type and MD5 checks.
     */
    private Object loginConfirmSwitchPhone(ServiceRequest request) throws SSError {
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        Object result = processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeLoginConfirmSwitchPhone,
                dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doLoginConfirmSwitchPhone");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        return result;
    }

    /**
     * Terms-and-conditions confirmation is sent under a fixed service type. Only the response type
     * is checked; no MD5 validation follows.
     */
    private Object loginConfirmTnC(ServiceRequest request) throws SSError {
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        Object result = processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeLoginConfirmTnC, dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doLoginConfirmTnC");

        return result;
    }

    private Object loginLevel2(ServiceRequest request) throws SSError{

        ((LoginModelDAO)request.getResult()).setAcceptanceId(SessionStore.sharedInstance().getAcceptanceID());

        // By this point the acceptance ID from SessionStore has been copied onto the payload, so
        // the server receives the value held in the session at call time.
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO)) {
            throw buildInvalidResponseError("doLoginLevel2");
        }

        SSError err = null;

        if (!AppEnvironment.getConfig().SIMULATE_MODE()) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null) {
            throw err;
        }

        // The level-2 token is stored only after both checks pass, and a later level-2 or admin
        // login overwrites it. Reversal data is cleared after the token is stored.
        SessionStore.sharedInstance().setTokenL2(((LoginModelDAO) result).getTokenL2());

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * Activation verification without an init step. It applies the same type and MD5 checks as the
     * other login handlers.
     */
    private Object loginVerifyActivation(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doLoginVerifyActivation");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null) {
            throw err;
        }

        return result;
    }

    /**
     * Token login follows the login path step for step: processServiceInit, then send, type check
     * and MD5 check.
     */
    private Object loginWithToken(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doLoginWithToken");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        return result;
    }

    /**
     * Logs on to the coupon server. The flag is cleared first, the coupon server type's session
     * value is overwritten, and processCouponInit runs before the logon request is sent. The
     * session is marked active only after a LogonServiceModelDAO comes back.
     */
    private Object couponLogon(ServiceRequest request) throws SSError{
        sessionActive = false;
        LogonServiceModelDAO dao = (LogonServiceModelDAO) request.getResult();

        SessionStore.sharedInstance().setSessionValue("",
                MposEnumTypes.ServerType.SSServerTypeCoupon.name());
        processCouponInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LogonServiceModelDAO))
            throw buildInvalidResponseError("doLogon");

        // Set only after the type check passes. An exception above leaves the false set at the
        // top, so later coupon calls initialise again.
        sessionActive = true;

        return result;
    }

    /**
     * Logout sends, then runs the type and MD5 checks. This handler touches no session or reversal
     * state.
     */
    private Object logout(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LogoutModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LogoutModelDAO))
            throw buildInvalidResponseError("doLogout");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LogoutModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        return result;
    }

    /**
     * Runs processServiceInit before sending and checks only the response type.
     */
    private Object orpaTokenValidate(ServiceRequest request) throws SSError{
        ServiceDAO dao = (OrpaTokenValidateDAO) request.getResult();

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof OrpaTokenValidateDAO))
            throw buildInvalidResponseError("doOrpaTokenValidate");

        return result;
    }

    /**
     * Handles both the QR inquiry and QR pre-inquiry types. Only the response type is checked, and
     * reversal data is left as it is.
     */
    private Object qrInquiry(ServiceRequest request) throws SSError {
        ServiceDAO dao = (QRInquiryDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof QRInquiryDAO))
            throw buildInvalidResponseError("doQRInquiry");

        return result;
    }

    /**
     * Records the refund transaction ID in the refund reversal store before sending. All reversal
     * data is cleared only after a QRRefundDAO is returned, so an interrupted refund keeps its
     * reversal entry.
     */
    private Object qrRefund(ServiceRequest request) throws SSError{
        QRRefundDAO dao = (QRRefundDAO) request.getResult();

        SSError err = checkConfiguration();

        if (err != null) {
            // A stored refund reversal ID equal to this refund's own ID is dropped from the
            // payload. For example, reversal ID T1 with refund ID T1 becomes null, while T0 with
            // T1 is kept. A null or empty reversal ID never matches.
            if (dao.getRefundReversalTrxID() != null &&
                    dao.getRefundReversalTrxID().length() > 0 &&
                    dao.getRefundReversalTrxID().equals(dao.getRefundTrxID())) {
                // same transaction, clear the refund ID
                dao.setRefundReversalTrxID(null);
            }
        }

        SSMobileMPOSCoreUtil.getInstance()
                .addTransactionIntoRefundReversal(dao.getRefundTrxID());

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof QRRefundDAO))
            throw buildInvalidResponseError("doQRRefund");

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
        return result;
    }

    /**
     * Handles the QR scan and merchant-scan rebate types. It manages reversal data the same way
     * qrRefund does, using the refund IDs on QRScanDAO.
     */
    private Object qrScan(ServiceRequest request) throws SSError {
        QRScanDAO dao = (QRScanDAO) request.getResult();

        SSError err = checkConfiguration();

        if (err != null) {
            if (dao.getRefundReversalTrxID() != null &&
                    dao.getRefundReversalTrxID().length() > 0 &&
                    dao.getRefundReversalTrxID().equals(dao.getRefundTrxID())) {
                // same transaction, clear the refund ID
                dao.setRefundReversalTrxID(null);
            }
        }

        // The ID is recorded before the send, so it stays stored if the send or the type check
        // throws.
        SSMobileMPOSCoreUtil.getInstance().addTransactionIntoRefundReversal(dao.getRefundTrxID());

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof QRScanDAO))
            throw buildInvalidResponseError("doQRScan");

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
        return result;
    }

    /**
     * Handles QR start and customer-scan rebate. Only the response type is checked, and reversal
     * data is left as it is.
     */
    private Object qrStart(ServiceRequest request) throws SSError{
        ServiceDAO dao = (QRStartDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof QRStartDAO))
            throw buildInvalidResponseError("doQRStart");

        return result;
    }

    /**
     * Before sending, records the transaction ID in the refund reversal store for refunds and in
     * the sales reversal store otherwise. This handler does not clear those entries after a
     * successful response.
     */
    private Object quickChipCompletion(ServiceRequest request) throws SSError{
        QuickChipCompletionDAO dao = (QuickChipCompletionDAO) request.getResult();

        if (dao.isRefund())
            SSMobileMPOSCoreUtil.getInstance().addTransactionIntoRefundReversal(dao.getTransactionID());
        else
            SSMobileMPOSCoreUtil.getInstance().addTransactionIntoReversal(dao.getTransactionID());

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof QuickChipCompletionDAO))
            throw buildInvalidResponseError("doQuickChipCompletion");

        return result;
    }

    /**
     * Registration runs processServiceInit first, then checks only the response type.
     */
    private Object registration(ServiceRequest request) throws SSError{
        ServiceDAO dao = (RegistrationDAO) request.getResult();

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof RegistrationDAO))
            throw buildInvalidResponseError("doRegistration");

        return result;
    }

    /**
     * Sends the activation code request as it is; only the response type is checked.
     */
    private Object requestActivationCode(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doRequestActivationCode");

        return result;
    }

    /**
     * OTP request with a type check only. validateOTP uses the same DAO type for the follow-up
     * call.
     */
    private Object requestOTP(ServiceRequest request) throws SSError{
        ServiceDAO dao = (OTPDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof OTPDAO))
            throw buildInvalidResponseError("doRequestOTP");

        return result;
    }

    /**
     * Runs processServiceInit before sending, and the response is only type-checked.
     */
    private Object resetPIN(ServiceRequest request) throws SSError{
        ServiceDAO dao = (ResetPINDAO) request.getResult();

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof ResetPINDAO))
            throw buildInvalidResponseError("doResetPIN");

        return result;
    }

    /**
     * SSO token login, which checkServiceState also starts in the background. It runs init, send,
     * type check and MD5 check, and stores nothing here.
     */
    private Object ssoTokenLogin(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doSSOTokenLogin");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((LoginModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null) {
            throw err;
        }

        return result;
    }

    /**
     * Coupon-family call. When no coupon session is active it runs processCouponInit first and
     * then sends. After a valid response the session is marked active, so later coupon calls skip
     * init until couponLogon clears the flag.
     */
    private Object sendForm(ServiceRequest request) throws SSError{
        ServiceDAO dao = (SendFormServiceDAO) request.getResult();

        if (sessionActive) {
            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof SendFormServiceDAO))
                throw buildInvalidResponseError("doSendForm");

            sessionActive = true;

            return result;
        } else {

            processCouponInit(request.getResult(), request);

            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof SendFormServiceDAO))
                throw buildInvalidResponseError("doSendForm");

            sessionActive = true;

            return result;
        }
    }

    /**
     * Resends the same request after any SSError and counts retryCount down on each recursion.
     * With 2 the sequence is: first attempt, retry with 1, retry with 0, and then the third
     * failure is rethrown. That is at most three sends. The result is returned without a type
     * check.
     */
    private Object retryService(ServiceRequest request, int retryCount) throws SSError {
        try {
            return processServiceRequest2(request.getServiceType(), request.getResult(), request);
        } catch (SSError error) {
            if (retryCount > 0) {
                return retryService(request, retryCount-1);
            } else {
                throw error;
            }
        }
    }

    /**
     * Builds the same application error as buildInvalidResponseError, but with an invalid-request
     * message.
     */
    private SSError buildInvalidRequestError(String method) {
        return new SSError("SSMobileMPOSCore",
                SSErrorType.SSErrorTypeApplication,
                String.valueOf(SSMobileMPOSCoreConstant.SSMOBILEMPOSCORE_SERVICE_ERRCD_MOBILE_UNEXPECTED_ERROR),
                null,
                String.valueOf(CoreServiceTask.class) + method + " error thrown: Invalid request object",
                null, null);
    }

    /**
     * Writes an event list back to user data, capped at 20 entries. A list of 21 or more is
     * replaced by an empty list rather than trimmed, while 20 or fewer entries, or null, are
     * stored as given. A storage SSError is logged and not rethrown, so the background caller in
     * eventLog never sees it.
     */
    private void saveEventLog(ArrayList<EventDAO> eventList) {

        try {
            if ((eventList != null) && (eventList.size() > 20)) {
                AppEnvironment.getLogger().debug("event log size exceed limit : " + eventList.size());
                SSMobileMPOSCoreUserDataHandler.getInstance().setEventList(new ArrayList<EventDAO>());
            } else {
                AppEnvironment.getLogger().debug("event log size below limit : " + ((eventList != null) ? eventList.size() : 0));
                SSMobileMPOSCoreUserDataHandler.getInstance().setEventList(eventList);
            }
        } catch ( SSError error ) {
            AppEnvironment.getLogger().error(error.getLocalizedMessage());
        }
    }

    /**
     * Stores the user ID and SSO token joined by a pipe. For example, user u1 with token abc is
     * stored as u1|abc. A null part is written as the text null by string concatenation.
     */
    private void storeSSOToken (GetSSOTokenModelDAO response){
        String token = response.getUserID() + "|" + response.getSsoToken();
        SSMobileMPOSCoreUserDataHandler.getInstance().setSSOToken(token);
        AppEnvironment.getLogger().debug("SSO Token stored");
    }

    /**
     * Sends the receipt, applies the type and MD5 checks, and clears reversal data only when both
     * pass.
     */
    private Object sendReceipt(ServiceRequest request) throws SSError{
        SendReceiptDAO dao = (SendReceiptDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof SendReceiptDAO))
            throw buildInvalidResponseError("doSendReceipt");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((SendReceiptDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * The message is the class's toString followed directly by the method label, e.g. "class
     * my.com.elnefen.SSMobileMPOSCore.service.core.CoreServiceTaskdoLogin error thrown: Invalid
     * response object".
     */
    private SSError buildInvalidResponseError(String method) {
        return new SSError("SSMobileMPOSCore",
                SSErrorType.SSErrorTypeApplication,
                String.valueOf(SSMobileMPOSCoreConstant.SSMOBILEMPOSCORE_SERVICE_ERRCD_MOBILE_UNEXPECTED_ERROR),
                null,
                String.valueOf(CoreServiceTask.class) + method + " error thrown: Invalid response object",
                null, null);
    }

    /**
     * Today's sales query with a type check only.
     */
    private Object todaySales(ServiceRequest request) throws SSError{
        ServiceDAO dao = (TodaySalesModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof TodaySalesModelDAO))
            throw buildInvalidResponseError("doTodaySales");
        return result;
    }

    /**
     * On success it clears reversal data at once. On any SSError it queues a task on the online
     * instance's task queue and then rethrows the original error without waiting. That task runs
     * checkConfiguration again and clears reversal data only if the check passes.
     */
    private Object uploadSignature(ServiceRequest request) throws SSError{
        ServiceDAO dao = (UploadSignatureDAO) request.getResult();

        try {
            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof UploadSignatureDAO))
                throw buildInvalidResponseError("doUploadSignature");

            SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
            return result;
        } catch (SSError error) {

            CoreServiceTask.getOnlineInstance().taskQueue.enqueue(new Runnable() {
                public void run() {
                    SSError err = null;

                    err = CoreServiceTask.getOnlineInstance().checkConfiguration();

                    if (err == null)
                        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
                }
            });

            throw error;
        }


    }

    /**
     * Stops all payment timers before the configuration check, so the timers stop even when the
     * check throws. Nothing is sent, and the request's own DAO is returned.
     */
    private Object cancelPayment(ServiceRequest request) throws SSError {
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();

        SSError err = checkConfiguration();

        if (err != null)
            throw err;

        return request.getResult();
    }

    /**
     * Sends the OTP for validation and checks only that an OTPDAO comes back.
     */
    private Object validateOTP(ServiceRequest request) throws SSError{
        ServiceDAO dao = (OTPDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof OTPDAO))
            throw buildInvalidResponseError("doValidateOTP");

        return result;
    }

    /**
     * Coupon-family call with the same session rule as sendForm: init first when no coupon session
     * is active, and the session is marked active after a valid response.
     */
    private Object cashCoupon(ServiceRequest request) throws SSError{
        ServiceDAO dao = (CashCouponServiceDAO) request.getResult();

        if (sessionActive) {
            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CashCouponServiceDAO))
                throw buildInvalidResponseError("doCashCoupon");

            sessionActive = true;

            return result;
        } else {

            processCouponInit(request.getResult(), request);

            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CashCouponServiceDAO))
                throw buildInvalidResponseError("doCashCoupon");

            sessionActive = true;

            return result;
        }
    }

    /**
     * Runs processServiceInit before sending. Unlike loginVerifyActivation it checks only the
     * response type, with no MD5 validation.
     */
    private Object verifyActivationV2(ServiceRequest request) throws SSError{
        ServiceDAO dao = (LoginModelDAO) request.getResult();

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof LoginModelDAO))
            throw buildInvalidResponseError("doVerifyActivationV2");

        return result;
    }

    /**
     * Resets the fallback counters, drops a reversal ID that matches this transaction, sends, and
     * checks type and MD5. Only when every check passes does it record the response's reversal ID,
     * clear reversal data, and mark the transaction as confirmed in CoreApplicationVO, in that
     * order.
     */
    private Object confirmPayment(ServiceRequest request) throws SSError {

        ConfirmPaymentDAO dao = (ConfirmPaymentDAO) request.getResult();

        // reset counter for fallback
        CoreFallBackHandler.getInstance().resetFallBackCounters();

        // The refund flag is read once from the request payload and used both before and after the
        // call, so the response's own refund flag does not decide which reversal store is used.
        boolean refund = dao.isRefund();

        // For refunds the refund reversal ID is compared with the transaction request ID; for
        // sales the sales reversal ID is. For example, sales reversal ID R9 with request ID R9 is
        // cleared, while R8 with R9 is kept. A null or empty ID never matches.
        if (refund) {
            if (dao.getRefundReversalTrxID() != null &&
                    dao.getRefundReversalTrxID().length() > 0 &&
                    dao.getRefundReversalTrxID().equals(dao.getTransactionRequestID())) {
                // same transaction, clear the refund ID
                dao.setRefundReversalTrxID(null);
            }
        } else {
            if (dao.getSalesReversalTrxID() != null &&
                    dao.getSalesReversalTrxID().length() > 0 &&
                    dao.getSalesReversalTrxID().equals(dao.getTransactionRequestID())) {
                // same transaction, clear the sales ID
                dao.setSalesReversalTrxID(null);
            }
        }

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof ConfirmPaymentDAO))
            throw buildInvalidResponseError("doConfirmPayment");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((ConfirmPaymentDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        SSMobileMPOSCoreUtil instance = SSMobileMPOSCoreUtil.getInstance();

        if (refund) {
            instance.addTransactionIntoRefundReversal(((ConfirmPaymentDAO) result).getRefundReversalTrxID());
        } else {
            instance.addTransactionIntoReversal(((ConfirmPaymentDAO) result).getSalesReversalTrxID());
        }

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        // Set only on full success, after the reversal cleanup.
        CoreApplicationVO.getInstance().setTransactionDidConfirmPayment(true);

        return result;
    }

    /**
     * All the work sits in one try block, so every SSError raised inside it, including the
     * configuration error, passes through the catch below before it is rethrown.
     */
    private Object confirmVoidPayment(ServiceRequest request) throws SSError {
        VoidPaymentModelDAO dao = (VoidPaymentModelDAO) request.getResult();

        SSError err = null;

        try {
            SSError configError = checkConfiguration();
            // On a configuration error, void and void-refund reversal IDs equal to the transaction
            // being voided are cleared from the payload before the error is thrown. Nothing is
            // recorded or sent.
            if (configError != null) {
                if (dao.getVoidReversalTrxID() != null &&
                        dao.getVoidReversalTrxID().length() > 0 &&
                        dao.getVoidReversalTrxID().equals(dao.getTransactionID())) {
                    // same transaction, clear the void ID
                    dao.setVoidReversalTrxID(null);
                }

                if (dao.getVoidRefundReversalTrxID() != null &&
                        dao.getVoidRefundReversalTrxID().length() > 0 &&
                        dao.getVoidRefundReversalTrxID().equals(dao.getTransactionID())) {
                    // same transaction, clear the void refund ID
                    dao.setVoidRefundReversalTrxID(null);
                }

                throw configError;
            }


            // The transaction ID goes into the void-refund store for refunds and into the void
            // store otherwise. This happens before sending, so the ID is kept even if the send
            // fails.
            if (dao.getIsRefund()) {
                SSMobileMPOSCoreUtil.getInstance()
                        .addTransactionIntoVoidRefundReversal(dao.getTransactionID());
            } else {
                SSMobileMPOSCoreUtil.getInstance()
                        .addTransactionIntoVoidReversal(dao.getTransactionID());
            }

            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof VoidPaymentModelDAO))
                throw buildInvalidResponseError("doConfirmVoid");

            // err is still null here, so when simulate mode skips this block the check below
            // passes.
            if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
                String responseMd5 = ((VoidPaymentModelDAO) result).getMD5Hash();
                err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
            }

            if (err != null)
                throw err;

            SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
            return result;
        }
        catch (SSError error) {

            // Only these two error codes also clear all reversal data; any other error leaves it
            // stored. The error is rethrown unchanged in both cases.
            if (error.getCode().equals(String.valueOf(14017)) ||
                    error.getCode().equals(String.valueOf(8108))) {

                SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
            }

            throw error;
        }

    }

    /**
     * Coupon-family call: init first when no coupon session is active, and the session is marked
     * active after a CouponReleaseServiceDAO comes back.
     */
    private Object couponRelease(ServiceRequest request) throws SSError{
        ServiceDAO dao = (CouponReleaseServiceDAO) request.getResult();

        if (sessionActive) {
            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CouponReleaseServiceDAO))
                throw buildInvalidResponseError("doCouponRelease");

            sessionActive = true;

            return result;
        } else {

            processCouponInit(request.getResult(), request);

            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CouponReleaseServiceDAO))
                throw buildInvalidResponseError("doCouponRelease");

            sessionActive = true;

            return result;
        }
    }

    /**
     * Coupon-family call following the same session rule as couponRelease, with
     * CouponUpdateServiceDAO as the expected response.
     */
    private Object couponUpdate(ServiceRequest request) throws SSError {
        ServiceDAO dao = (CouponUpdateServiceDAO) request.getResult();

        if (sessionActive) {
            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CouponUpdateServiceDAO))
                throw buildInvalidResponseError("doCouponUpdate");

            sessionActive = true;

            return result;
        } else {

            processCouponInit(request.getResult(), request);

            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CouponUpdateServiceDAO))
                throw buildInvalidResponseError("doCouponUpdate");

            sessionActive = true;

            return result;
        }
    }

    /**
     * Coupon-family call following the same session rule, with CouponValidateServiceDAO as the
     * expected response.
     */
    private Object couponValidate(ServiceRequest request) throws SSError{
        ServiceDAO dao = (CouponValidateServiceDAO) request.getResult();

        if (sessionActive) {
            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CouponValidateServiceDAO))
                throw buildInvalidResponseError("doCouponValidate");

            sessionActive = true;

            return result;
        } else {

            processCouponInit(request.getResult(), request);

            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            if (!(result instanceof CouponValidateServiceDAO))
                throw buildInvalidResponseError("doCouponValidate");

            sessionActive = true;

            return result;
        }
    }

    /**
     * Runs the configuration check on the online instance rather than on this object, then sends
     * and checks type and MD5. Reversal data is cleared only when all of these pass. err is reused
     * for the MD5 result and is null again once the first check has passed.
     */
    private Object creditSettlement(ServiceRequest request) throws SSError{
        CreditSettlementDAO dao = (CreditSettlementDAO) request.getResult();

        SSError err = CoreServiceTask.getOnlineInstance().checkConfiguration();

        if (err != null)
            throw err;

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof CreditSettlementDAO))
            throw buildInvalidResponseError("doCreditSettlement");

        if (!AppEnvironment.getConfig().SIMULATE_MODE()) {
            String responseMd5 = ((CreditSettlementDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * Diagnostic request with a type check only.
     */
    private Object diagnostic(ServiceRequest request) throws SSError{
        ServiceDAO dao = (DiagnosticDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof DiagnosticDAO))
            throw buildInvalidResponseError("doDiagnostic");

        return result;
    }

    /**
     * Sends the stored error list and clears it once the send returns. The catch writes back
     * whatever errorList holds at that moment, so if reading the snapshot itself throws, the
     * initial empty list is written.
     */
    private Object errorLog(ServiceRequest request) throws SSError{
        ArrayList<ErrorDAO> errorList = new ArrayList<ErrorDAO>();
        ServiceDAO dao = (ErrorLogDAO) request.getResult();

        try {
            // The snapshot is taken before the request is sent, so if the send or the response
            // type check fails the catch can put the list back.
            errorList = (ArrayList<ErrorDAO>) SSMobileMPOSCoreUserDataHandler.getInstance().getErrorList();

            Object result = processServiceRequest2(request.getServiceType(), dao, request);

            // clear the list once the request went through
            SSMobileMPOSCoreUserDataHandler.getInstance().setErrorList(new ArrayList<ErrorDAO>());

            if (!(result instanceof ErrorLogDAO))
                throw buildInvalidResponseError("doErrorLog");
            return result;
        } catch (SSError error) {
            // upon process error, restore the error list
            SSMobileMPOSCoreUserDataHandler.getInstance().setErrorList(errorList);
            throw error;
        }
    }

    /**
     * Fills the payload with the shop name, merchant ID and terminal ID from user data, takes a
     * snapshot of the stored events, and sends on a background thread. The payload is returned at
     * once, before the server answers, so callers get neither response data nor an error from the
     * send.
     */
    private Object eventLog(ServiceRequest request) throws SSError{
        AtomicReference<ArrayList<EventDAO>> eventList;

        EventLogDAO dao = (EventLogDAO) request.getResult();
        dao.setShopName(SSMobileMPOSCoreUserDataHandler.getInstance().getShopName());
        dao.setWalkInMid(SSMobileMPOSCoreUserDataHandler.getInstance().getMerchantID());
        dao.setWalkInTid(SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID());
        eventList = new AtomicReference<ArrayList<EventDAO>>();
        // The snapshot is taken on the calling thread. Events added while the send is in flight
        // are not in it, so they survive the removeAll below.
        eventList.set((ArrayList<EventDAO>) SSMobileMPOSCoreUserDataHandler.getInstance().getEventList());

        SharedHandler.runBgThread(() -> {
            try{
                Object result = processServiceRequest2(request.getServiceType(), dao, request);

                // The sent events are taken out before the response type check; a wrong type
                // throws into the catch, which restores the snapshot.
                ArrayList<EventDAO> unsent = new ArrayList<EventDAO>(SSMobileMPOSCoreUserDataHandler.getInstance().getEventList());
                unsent.removeAll(eventList.get());
                SSMobileMPOSCoreUserDataHandler.getInstance().setEventList(unsent);

                if (!(result instanceof EventLogDAO))
                    throw buildInvalidResponseError("doEventLog");
            } catch (SSError error) {
                // On failure the snapshot is written back through saveEventLog, which empties the
                // store instead when the snapshot holds more than 20 events.
                AppEnvironment.getLogger().error("doEventLog error");
                saveEventLog(eventList.get());
            }
        });

        return dao;
    }

    /**
     * Only checks the configuration. Nothing is sent, and the request's DAO is returned as given.
     */
    private Object failPaymentCheckInBackground(ServiceRequest request) throws SSError {
        SSError err = checkConfiguration();

        if (err != null)
            throw err;

        return request.getResult();
    }

    /**
     * Queues the last transaction for TC upload and then runs the upload. processTCUpload returns
     * null on every path it completes, so a TC upload failure does not fail finalisation.
     */
    private Object finalisePayment(ServiceRequest request) throws SSError {
        SSMobileMPOSCoreUtil.getInstance().addLastTransactionIntoTCUpload();

        SSError err = processTCUpload();

        if (err != null)
            throw err;

        return request.getResult();
    }

    private Object getCreditSettlementInfo(ServiceRequest request) throws SSError {
        CreditSettlementInfoDAO dao = (CreditSettlementInfoDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof CreditSettlementInfoDAO))
            throw buildInvalidResponseError("doGetCreditSettlementInfo");

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * Runs only when the session token is non-empty, and uses that token as the transaction
     * request ID together with the lowercased user ID and the access token. The upload goes
     * through the online instance with this object's current request field.
     */
    private SSError processTCUpload() throws SSError {
        SSError err = null;

        // check transaction reference ID
        String session = SessionStore.sharedInstance().getSessionToken();
        if (session != null && session.length() > 0) {

            TCUploadDAO dao = new TCUploadDAO();

            dao.setUserID(SessionStore.sharedInstance().getUserID().toLowerCase());
            dao.setSsoToken(SessionStore.sharedInstance().getAccessToken());
            dao.setTransactionRequestID(session);

            try {
                Object result = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeTCUpload, dao, request);
                if (!(result instanceof TCUploadDAO)) {
                    throw buildInvalidResponseError("processTCUploadAsync");
                }
                // The transaction leaves the TC upload queue as soon as a TCUploadDAO comes back,
                // before the MD5 check, so an MD5 mismatch does not keep it queued.
                SSMobileMPOSCoreUtil.getInstance().removeTransactionFromTCUpload();

                if (!AppEnvironment.getConfig().SIMULATE_MODE()) {
                    String responseMd5 = ((TCUploadDAO) result).getMD5Hash();
                    err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
                }

                // Reversal data is cleared only when the MD5 check passes. A mismatch is logged
                // and then reset to null.
                if (err == null){
                    // remove all reversal data
                    SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();
                } else {
                    if (AppEnvironment.getLogger().isDebugEnabled()) {
                        AppEnvironment.getLogger().debug("Error occurred during upload transaction service");
                        // but don't do anything, TC is send and forget
                        AppEnvironment.getLogger().debug("Error! but don't do anything, TC is send and forget, resetting error...");
                    }
                    err = null;
                }
            }
            catch (SSError error) {
                // An SSError from the send or the type check is logged and swallowed. err is still
                // null at that point, so the caller carries on.
                AppEnvironment.getLogger().debug("Error captured! but don't do anything, TC is send and forget");
            }
        }
        return err;
    }

    /**
     * Full settlement info query with a type check only.
     */
    private Object getFullSettlementInfo(ServiceRequest request) throws SSError {
        SettlementReceiptDAO dao = (SettlementReceiptDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof SettlementReceiptDAO))
            throw buildInvalidResponseError("doGetFullSettlementInfo");

        return result;
    }

    /**
     * Cancels and purges the timer only when both timer and task are set. timerActive is cleared
     * in every case, so a pair that is only half set still reads as inactive afterwards.
     */
    private void stopTimer() {
        if (timer != null && timerTask != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask = null;
        }
        timerActive = false;
    }

    /**
     * Serves both the reprint settlement receipt type and the QR settlement info receipt type,
     * with a type check only.
     */
    private Object getLastSettlementReceipt(ServiceRequest request) throws SSError {
        ServiceDAO dao = (SettlementReceiptDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof SettlementReceiptDAO))
            throw buildInvalidResponseError("doGetLastSettlementReceipt");

        return result;
    }

    /**
     * Notification list query with a type check only.
     */
    private Object getNotificationList(ServiceRequest request) throws SSError{
        ServiceDAO dao = (NotificationModelDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof NotificationModelDAO))
            throw buildInvalidResponseError("doGetNotificationList");

        return result;
    }

    /**
     * Treats the call as third-party SSO whenever the integration request in CoreApplicationVO has
     * SSO type, without the developer-ID check that getSSOToken uses, and always runs
     * processServiceInit. The developer and user IDs that were sent are saved first and written
     * back into the response only for third-party SSO. SDK calls save them but keep the server's
     * values.
     */
    private Object getPinlessSSOToken(ServiceRequest request) throws SSError{
        GetSSOTokenModelDAO dao = (GetSSOTokenModelDAO) request.getResult();
        boolean isSDK = dao.isSDK();
        boolean isThirdPartyIntegrationVOType = false;
        String originalDeveloperId = null;
        String originalUserId = null;

        if (CoreApplicationVO.getInstance().getThirdPartyIntegrationRequestVO() != null &&
                CoreApplicationVO.getInstance().getThirdPartyIntegrationRequestVO().getIntegrationType() ==
                        ThirdPartyEnum.IntegrationType.IntegrationTypeSSO ){
            isThirdPartyIntegrationVOType = true;
        }

        if (isThirdPartyIntegrationVOType || isSDK) {
            originalDeveloperId = dao.getDeveloperID();

            originalUserId = dao.getUserID();
        }

        processServiceInit(request.getResult(), request);

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof GetSSOTokenModelDAO))
            throw buildInvalidResponseError("doGetPinlessSSOToken");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((GetSSOTokenModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        // Writing back the sent IDs means the token stored below is joined with the caller's user
        // ID, not the one the server returned.
        if (isThirdPartyIntegrationVOType) {
            ( (GetSSOTokenModelDAO) result ).setDeveloperID(originalDeveloperId);

            ( (GetSSOTokenModelDAO) result ).setUserID(originalUserId);
        }

        // Runs only after the type and MD5 checks pass, so a rejected response never overwrites
        // the stored token.
        storeSSOToken(( (GetSSOTokenModelDAO) result ));

        return result;
    }

    /**
     * Counts as third-party SSO only when the payload carries a non-empty developer ID and the
     * integration request has SSO type. processServiceInit runs only for third-party or SDK calls,
     * so a plain call is sent without it. Saved IDs are written back into the response only for
     * third-party SSO, as in getPinlessSSOToken.
     */
    private Object getSSOToken(ServiceRequest request) throws SSError{
        GetSSOTokenModelDAO dao = (GetSSOTokenModelDAO) request.getResult();
        boolean isSDK = dao.isSDK();
        boolean isThirdPartyIntegrationVOType = false;
        String originalDeveloperId = null;
        String originalUserId = null;

        if ( dao.getDeveloperID() != null &&
                dao.getDeveloperID().length() > 0 &&
                CoreApplicationVO.getInstance().getThirdPartyIntegrationRequestVO() != null &&
                CoreApplicationVO.getInstance().getThirdPartyIntegrationRequestVO().getIntegrationType() ==
                        ThirdPartyEnum.IntegrationType.IntegrationTypeSSO ){
            isThirdPartyIntegrationVOType = true;
        }

        if (isThirdPartyIntegrationVOType || isSDK) {
            originalDeveloperId = dao.getDeveloperID();

            originalUserId = dao.getUserID();

            processServiceInit(request.getResult(), request);
        }

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof GetSSOTokenModelDAO))
            throw buildInvalidResponseError("doGetSSOToken");

        SSError err = null;

        if ( !AppEnvironment.getConfig().SIMULATE_MODE() ) {
            String responseMd5 = ((GetSSOTokenModelDAO) result).getMD5Hash();
            err = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
        }

        if (err != null)
            throw err;

        if (isThirdPartyIntegrationVOType) {
            ( (GetSSOTokenModelDAO) result ).setDeveloperID(originalDeveloperId);

            ( (GetSSOTokenModelDAO) result ).setUserID(originalUserId);
        }

        // The token is stored after the IDs are written back, so storeSSOToken uses whichever user
        // ID the response now holds.
        storeSSOToken(( (GetSSOTokenModelDAO) result ));

        return result;
    }

    /**
     * Serves both sales history types and clears reversal data after a valid response.
     */
    private Object getSalesHistory(ServiceRequest request) throws SSError{
        SalesHistoryDAO dao = (SalesHistoryDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof SalesHistoryDAO))
            throw buildInvalidResponseError("doGetSalesHistory");

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * Sales history detail query. Reversal data is cleared only after a SalesHistoryDetailDAO
     * comes back.
     */
    private Object getSalesHistoryDetail(ServiceRequest request) throws SSError{
        ServiceDAO dao = (SalesHistoryDetailDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof SalesHistoryDetailDAO))
            throw buildInvalidResponseError("doGetSalesHistoryDetail");

        SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

        return result;
    }

    /**
     * Settlement history query with a type check only.
     */
    private Object getSettlementHistory(ServiceRequest request) throws SSError {
        ServiceDAO dao = (SettlementHistoryDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof SettlementHistoryDAO))
            throw buildInvalidResponseError("doGetSettlementHistory");

        return result;
    }

    /**
     * Settlement history detail query with a type check only.
     */
    private Object getSettlementDetail(ServiceRequest request) throws SSError {
        ServiceDAO dao = (SettlementDetailDAO) request.getResult();

        Object result = processServiceRequest2(request.getServiceType(), dao, request);

        if (!(result instanceof SettlementDetailDAO))
            throw buildInvalidResponseError("doGetSettlementHistory");

        return result;
    }

    /**
     * Stores the request in the inherited request field first, because processTCUpload and
     * checkServiceState pass that field to processServiceRequest2. Then it copies reversal key
     * values from any ServiceDAO payload and dispatches on the service type.
     */
    @Override
    protected Object executeService(ServiceRequest request) throws SSError {
        this.request = request;
        // Reversal keys are added before dispatch for every ServiceDAO payload. Handlers that call
        // removeAllReversalKeyValues do so only after a successful response, so failures keep the
        // keys.
        if (request.getResult() instanceof ServiceDAO) {
            SSMobileMPOSCoreUtil.getInstance().addAllReversalKeyValues((ServiceDAO) request.getResult());
        }

        switch (request.getServiceType()){
            case CoreServiceTypeLogin:
                return login(request);
            case CoreServiceTypeLoginChangePin:
                return loginChangePin(request);
            case CoreServiceTypeLoginConfirmActivation:
                return loginConfirmActivation(request);
            case CoreServiceTypeLoginConfirmTnC:
                return loginConfirmTnC(request);
            case CoreServiceTypeLoginConfirmSwitchPhone:
                return loginConfirmSwitchPhone(request);
            case CoreServiceTypeGetSSOToken:
                return getSSOToken(request);
            case CoreServiceTypeGetPinlessSSOToken:
                return getPinlessSSOToken(request);
            case CoreServiceTypeLoginLevel2:
                return loginLevel2(request);
            case CoreServiceTypeLoginAdmin:
                return loginAdmin(request);
            case CoreServiceTypeVerifyActivationV2:
                return verifyActivationV2(request);
            case CoreServiceTypeLoginVerifyActivation:
                return loginVerifyActivation(request);
            case CoreServiceTypeRequestActivationCode:
                return requestActivationCode(request);
            case CoreServiceTypeRegistration:
                return registration(request);
            case CoreServiceTypeResetPIN:
                return resetPIN(request);
            case CoreServiceTypeSSOTokenLogin:
                return ssoTokenLogin(request);
            case CoreServiceTypeLoginToken:
                return loginWithToken(request);
            case CoreServiceTypeLogout:
                return logout(request);
            case CoreServiceTypeOrpaTokenValidate:
                return orpaTokenValidate(request);
            case CoreServiceTypePayment:
            case CoreServiceTypeRefund: {

                // Card payments are handed to the payment handler and return null from here.
                // coreHandler is overwritten even when getInstance returns null, so no earlier
                // handler stays active.
                PaymentContinuation coreHandler = PaymentFlowHandler.getInstance();
                this.coreHandler = coreHandler;

                if (coreHandler != null) {
                    coreHandler.onServiceResponse(request);
                }

                return null;
            }
            case CoreServiceTypePaymentMagStripe:
            case CoreServiceTypeRefundMagStripe: {

                // Same rule as the card payment case: null is returned and coreHandler is
                // replaced even by null.
                PaymentContinuation coreHandler = MagStripePaymentHandler.getInstance();
                this.coreHandler = coreHandler;

                if (coreHandler != null) {
                    coreHandler.onServiceResponse(request);
                }

                return null;
            }
            case CoreServiceTypePaymentReaderKernel:
            case CoreServiceTypeContactlessPaymentTriggeredOnBoard:
            case CoreServiceTypeContactlessPaymentTriggeredOnBoardV2:
            case CoreServiceTypePaymentSalesCompletion:
            case CoreServiceTypePrepareEMVKernel:{

                // The reader-kernel, on-board contactless, sales-completion and EMV-kernel types
                // share the kernel handler under the same rule: null is returned and coreHandler
                // is replaced even by null.
                PaymentContinuation coreHandler = PaymentKernelHandler.getInstance();
                this.coreHandler = coreHandler;

                if (coreHandler != null) {
                    coreHandler.onServiceResponse(request);
                }

                return null;
            }
            case CoreServiceTypeGetNotificationList:
                return getNotificationList(request);
            // Both sales history types reach the same handler; the service type travels with the
            // request.
            case CoreServiceTypeSalesHistory:
            case CoreServiceTypeOtherQRSalesHistory:
                return getSalesHistory(request);
            case CoreServiceTypeSalesHistoryDetail:
                return getSalesHistoryDetail(request);
            case CoreServiceTypeFullSettlementInfo:
                return getFullSettlementInfo(request);
            case CoreServiceTypeSettlementHistory:
                return getSettlementHistory(request);
            case CoreServiceTypeSettlementHistoryDetail:
                return getSettlementDetail(request);
            case CoreServiceTypeSendReceipt:
                return sendReceipt(request);
            case CoreServiceTypeGetTransactionStatusByID:
                return getTransactionStatusByID(request);
            case CoreServiceTypeGetTransactionStatus:
                return getTransactionStatus(request);
            case CoreServiceTypeQuickChipCompletion:
                return quickChipCompletion(request);
            case CoreServiceTypeConfirmPayment:
                return confirmPayment(request);
            case CoreServiceTypeFinalisePayment:
                return finalisePayment(request);
            case CoreServiceTypeCancelPayment:
                return cancelPayment(request);
            case CoreServiceTypeFailPaymentCheckInBackground:
                return failPaymentCheckInBackground(request);
            case CoreServiceTypeUploadSignature:
                return uploadSignature(request);
            case CoreServiceTypeTodaySale:
                return todaySales(request);
            case CoreServiceTypePaymentQRStart:
            case CoreServiceTypeCustomerScanInstantRebate:
                return qrStart(request);
            case CoreServiceTypePaymentQRInquiry:
            case CoreServiceTypePaymentQRPreInquiry:
                return qrInquiry(request);
            case CoreServiceTypeConfirmVoidPayment:
                return confirmVoidPayment(request);
            case CoreServiceTypeGetCreditSettlementInfo:
                return getCreditSettlementInfo(request);
            case CoreServiceTypeCreditSettlement:
                return creditSettlement(request);
            case CoreServiceTypePaymentQRRefund:
                return qrRefund(request);
            case CoreServiceTypePaymentQRScan:
            case CoreServiceTypeMerchantScanInstantRebate:
                return qrScan(request);
            // Image and resource fetches are the only types sent through retryService, and their
            // result is returned without a type check.
            case CoreServiceTypeGetImage:
            case CoreServiceTypeGetResource:
                // retry the service up to two more times before giving up
                return retryService(request, 2);
            case CoreServiceTypeReprintSettlementReceipt:
            case CoreServiceTypePrintQRSettlementInfoReceipt:
                return getLastSettlementReceipt(request);
            case CoreServiceTypeCouponLogon:
                return couponLogon(request);
            case CoreServiceTypeCouponValidate:
                return couponValidate(request);
            case CoreServiceTypeCouponRelease:
                return couponRelease(request);
            case CoreServiceTypeCouponUpdate:
                return couponUpdate(request);
            case CoreServiceTypeCashCoupon:
                return cashCoupon(request);
            case CoreServiceTypeSendForm:
                return sendForm(request);
            case CoreServiceTypeKeepAlive:
                return heartbeat(request);
            case CoreServiceTypeDiagnostic:
                return diagnostic(request);
            case CoreServiceTypeErrorLog:
                return errorLog(request);
            case CoreServiceTypeRequestOTP:
                return requestOTP(request);
            case CoreServiceTypeValidateOTP:
                return validateOTP(request);
            case CoreServiceTypeEventLog:
                return eventLog(request);
            // Any type not listed ends here. It is logged and raises the generic unexpected-error
            // code with no message.
            default:
                AppEnvironment.getLogger().error("prepareService ==== ServiceType not implemented!");
                throw new SSError("SSMobileMPOSCore",
                        SSErrorType.SSErrorTypeApplication,
                        String.valueOf(SSMobileMPOSCoreConstant.SSMOBILEMPOSCORE_SERVICE_ERRCD_MOBILE_UNEXPECTED_ERROR),
                        null,
                        null,
                        null, null);
        }
    }

    /**
     * Builds a failed-transaction upload payload from stored user data, then either uploads it or
     * starts a background SSO token login. The choice depends on whether the online instance
     * already has a request. The return value is pendingErr as it stands when this call finishes,
     * so an error from the background path is not part of it.
     */
    @Override
    protected SSError checkServiceState(boolean async) throws SSError {
        UploadFailTrxDAO dao = new UploadFailTrxDAO();
        // A stored user ID is sent lowercased, e.g. "Merchant01" goes out as
        // "merchant01".
        String userID = SSMobileMPOSCoreUserDataHandler.getInstance().getUserID();
        dao.setUserID(userID != null ? userID.toLowerCase() : null);
        dao.setSsoToken(SSMobileMPOSCoreUserDataHandler.getInstance().getAccessToken());
        dao.setAsyncProcess(async);
        dao.setSDK(SSMobileMPOSCoreUserDataHandler.getInstance().isSDK());
        // Reversal key values are added to the upload payload in the same way executeService adds
        // them to request payloads.
        SSMobileMPOSCoreUtil.getInstance().addAllReversalKeyValues(dao);

        pendingErr = null;

        // When the online instance has no current request, nothing is uploaded now. An
        // UploadFailedTransaction request built from this payload is installed on it instead.
        if (CoreServiceTask.getOnlineInstance().request == null) {
            CoreServiceTask.getOnlineInstance().request =
                    new ServiceRequest(MposEnumTypes.CoreServiceType.CoreServiceTypeUploadFailedTransaction,
                            AppEnvironment.getContext(), dao, null, null);

            // A background SSO token login starts only when the online instance has not finished
            // init and the stored user ID has an SSO token. Otherwise this call returns null
            // without uploading.
            if (!CoreServiceTask.getOnlineInstance().initDone &&
                    (SSMobileMPOSCoreUserDataHandler.getInstance().getUserID() != null &&
                            SSMobileMPOSCoreUserDataHandler.getInstance()
                                    .isUserWithSSOTokenExist(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID()))) {
                // The login payload takes the stored user ID, SSO token and SDK flag, and is
                // marked as a confirmed login.
                LoginModelDAO model = new LoginModelDAO();
                model.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID());
                model.setSsoToken(SSMobileMPOSCoreUserDataHandler.getInstance().getSSOToken());
                model.setSDK(SSMobileMPOSCoreUserDataHandler.getInstance().isSDK());
                model.setConfirmLogin(true);

                CoreServiceTask.getOnlineInstance()
                        .startServiceInBackground(AppEnvironment.getContext(), MposEnumTypes.CoreServiceType.CoreServiceTypeSSOTokenLogin, model, true, new SSMobileMPOSCoreServiceHandlerListener() {

                            // Errors from the background login are ignored, and pendingErr keeps
                            // the null set above.
                            @Override
                            public void coreServiceHandlerOnError(SSMobileCoreEnumType.ServiceType serviceType, SSError error) {

                            }

                            @Override
                            public void coreServiceHandlerOnResult(SSMobileCoreEnumType.ServiceType serviceType, Object serviceDAO) {
                                // After the background login succeeds, the check runs again
                                // synchronously with async false. Any error it returns or throws
                                // is kept in pendingErr.
                                try {
                                    SSError err = CoreServiceHandler.this.checkServiceState(false);

                                    if (err != null) {
                                        throw err;
                                    }
                                } catch (SSError error) {
                                    pendingErr = error;
                                    return;
                                }
                            }
                        });
            }
        } else {
            // With a request present, the failed-transaction upload is sent at once through the
            // online instance. A wrong response type throws instead of being stored in pendingErr.
            Object result = CoreServiceTask.getOnlineInstance().processServiceRequest2(MposEnumTypes.CoreServiceType.CoreServiceTypeUploadFailedTransaction, dao, request);
            if (!(result instanceof UploadFailTrxDAO))
                throw buildInvalidResponseError("processUploadFailedTransaction");

            if (!AppEnvironment.getConfig().SIMULATE_MODE()) {
                String responseMd5 = ((UploadFailTrxDAO) result).getMD5Hash();
                pendingErr = SSMobileMPOSCoreUtil.getInstance().validateMD5WithResponse(result, responseMd5);
            }

            // A passing or skipped MD5 check clears reversal data and stops a running timer. A
            // mismatch keeps both and is returned to the caller.
            if (pendingErr == null) {
                // remove all reversal data
                SSMobileMPOSCoreUtil.getInstance().removeAllReversalKeyValues();

                // stop parent timer if exist
                if (timerActive)
                    stopTimer();

            } else {
                if (AppEnvironment.getLogger().isDebugEnabled())
                    AppEnvironment.getLogger().debug("Error occurred during upload failed transaction service");
            }
        }

        return pendingErr;
    }
}
