/*
 * Simulates the back end of a mobile point-of-sale core. Each request comes in through
 * sendServiceRequest, which picks a private builder with a switch on the service type. The builder
 * makes up a reply DAO; the reply gets a fresh session key, is turned into JSON with Gson, and
 * goes to the service handler's simulation call together with the URL and the original request.
 * The single instance keeps state between calls: running sales and refund totals and counts, an
 * invoice counter that feeds trace, invoice and request IDs, a map of recorded transactions, and a
 * cache of settlements. Sales history, status lookups, voids and settlement all read that map.
 * Card flows take several calls in order. A start call stores the request, a builder reads it,
 * prepares lastTransaction and clears it, and processConfirmPayment or buildResult commits the
 * record to the map and the totals. PIN entry finishes through onPinResponse and
 * startPinVerification, which report to the registered PaymentContinuationListener.
 */
package my.com.elnefen.SSMobileMPOSCore.service.core;

import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.CoreServiceType;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LogonServiceModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LogoutModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.OrpaTokenValidateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.others.StatusDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppPackageDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.TCUploadDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.CreditCardHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;
import java.util.EnumSet;
import java.util.Objects;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposConstants;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceErrorDAO;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.codec.StringCodecUtil;
import my.com.elnefen.ssfasstapsdk.SSFasstapSDK;
import sspog.SSPOGService;
import java.util.UUID;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CashCouponDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CashCouponServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.OTPDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRRefundDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRScanDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.RegistrationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.ResetPINDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRInquiryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRStartDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementReceiptDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreConstant;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponReleaseDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponReleaseServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponUpdateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponValidateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.DiagnosticDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SendFormDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SendFormServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.GetSSOTokenModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LogonModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.SendReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.TodaySalesModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.VoidPaymentModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ConfirmPaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.UploadFailTrxDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementDAO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import java.security.SecureRandom;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponUpdateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponValidateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.GroupAppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ParameterDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementInfoDAO;
import java.text.ParseException;
import java.util.Map;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.NotificationType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentMethodType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.QRMode;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.QRType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.MposIdentifier;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ContactlessCVMLimitDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.NotificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentMethodDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentModeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentSettingsDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRModeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRTypeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.NotificationModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QuickAmountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.preAuth.PreAuthSalesInfoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.RefundTransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.KeepAliveDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SurchargeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.model.InitModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.model.SuperksInitModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CardInfoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDetail;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementHistoryPaymentModeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionStatusDAO;
import my.com.elnefen.SSMobileUtilEngine.security.HashUtil;
import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileMPOSCore.service.core.PaymentContinuation.PaymentContinuationListener;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorLogDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventLogDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.UploadSignatureDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreFallBackHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;

import org.junit.Assert;

import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentMethodType.PaymentMethodTypeQRPayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentMethodType.fromPaymentModeId;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardCashOut;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardOneTimePayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRefundPayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeQROneTimePayment;
import static my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType.ReaderHandlerTypeBluepad;
import static my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType.ReaderHandlerTypeNFCReader;
import static my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOnBoardKernelType.ConfigurationTaiwanK;

/**
 * The class is final and is meant to have one instance. Callers get that instance from
 * getInstance, and the constructor asserts that no earlier instance is stored. All fields below
 * are instance state shared by every service call, so the order in which services are called
 * changes the results.
 */
public final class CardPaymentProcessor {

    /**
     * Only getInstance assigns this field. The constructor runs a JUnit assertNull on it, so
     * calling new after getInstance has stored an instance throws AssertionError instead of making
     * a second processor.
     */
    private static CardPaymentProcessor instance;
    /**
     * totalAmount sums recorded sales and refundTotal sums recorded refunds; both take the raw
     * amount string parsed as a double. Held in hundredths. createSettlementInfo divides it by 100
     * before reporting it.
     */
    private double totalAmount;
    /**
     * toQrInquiry and toQrScan set this to true just before they test it. Their status-102
     * branches therefore depend on no other path having run between the two lines.
     */
    private boolean loggedIn = false;
    /**
     * toQrRefund sets this to true just before testing it. No shown method sets it back to false.
     */
    private boolean busy = false;
    /**
     * A ten-character value taken from a random UUID string: characters 0 to 6 plus characters 9
     * to 11, which skips the first hyphen at index 8. toQrStart, toQrScan and toQrRefund set it,
     * and toQrInquiry copies it into the sale record it builds.
     */
    private String qrId;
    /**
     * processCreditSettlement increments this only after createSettlement has used it as the
     * settlement ID. The first settlement is therefore cached under "0", the next under "1", and
     * so on.
     */
    private int settlementCount;
    private String qrItemDescription; //itemDesc
    /**
     * Holds the raw amount string of the last QR start, scan or refund. It starts as "0" rather
     * than null, so an inquiry made before any start still has a parsable value.
     */
    private String amount = "0";
    /**
     * Payment mode of the last QR start, scan or refund. toQrInquiry copies it into both the reply
     * and the transaction record.
     */
    private String qrPaymentModeId; //refund, scan, start
    /**
     * Refund amounts are summed here in the same raw units as totalAmount. createSettlement
     * reports the sum divided by 100, and processCreditSettlement does not reset it, so refunds
     * add up across settlements.
     */
    private double refundTotal;
    /**
     * Every sale and every void that changes totalAmount also changes this value, but only
     * totalAmount is zeroed at settlement. The difference between the two equals the sales net of
     * voids recorded before the last settlement.
     */
    private double todaySalesTotal;
    /**
     * toQrStart sets this flag. The first toQrInquiry after it records and counts the sale and
     * then clears the flag, so a second poll for the same QR code adds nothing to the totals.
     */
    private boolean qrSalePending = false;
    /**
     * Number of sales behind totalAmount. A non-refund void decrements it and settlement sets it
     * to zero. Refunds and pre-auths never change it.
     */
    private int transactionCount;
    private int refundCount;
    /**
     * Set by simulateServiceInit to a SHA-256 hash of the current time in milliseconds, and null
     * before that. Many builders copy it into their reply, but sendServiceRequest then replaces
     * the key on any non-null reply with a newer hash.
     */
    private String sessionKey;

    /**
     * sendServiceRequest stores the incoming type here before routing. Builders read it to decide
     * sign-required rules, magstripe checks, refund status and whether a balance check records a
     * transaction.
     */
    private CoreServiceType serviceType;
    /**
     * Receives onPaymentFinished and onPinVerification. startPinVerification calls it without a
     * null check, so it must be set before PIN verification starts.
     */
    private PaymentContinuation.PaymentContinuationListener paymentListener;
    /**
     * Formatted with %06d into invoice, trace, STAN and request IDs, so 7 becomes "000007". Each
     * builder that records a transaction increments it. Values above 999999 print as seven digits
     * because %06d only pads.
     */
    private int invoiceCounter; //for QR Stan
    /**
     * The record built by the latest card or QR step. processConfirmPayment calls setReceiptUrl on
     * it without a null check, so a payment step must run before a confirm.
     */
    private TransactionDetailDAO lastTransaction;

    final boolean debugMode = true;
    final boolean isTestMode = true;
    final boolean isLiveMode = true;

    /**
     * The application result of the latest card step. onPinResponse uses it as the switch:
     * non-null finishes an EMV flow through the listener, null runs the magstripe path.
     * startPinVerification reads its amount.
     */
    private ApplicationResultDAO applicationResult;
    /**
     * processConfirmPayment builds this and getTcUpload returns the same object for a TC upload
     * request. It is null until the first confirm.
     */
    private TCUploadDAO tcUpload;
    /**
     * startPayment stores the EMV request here. processPayment and buildResult read its item
     * description, reference number, EPP package, UnionPay flag and recurring details, and both
     * clear it at the end.
     */
    private PaymentDAO payment;
    /**
     * startReaderKernelEmv stores the reader-kernel request here, or buildKernelResult and
     * buildResult adopt the incoming one when none is stored. Its CVM types drive the
     * sign-required rules. It is cleared at the end of processPayment and buildResult and by
     * resetState.
     */
    private PaymentReaderKernelDAO readerKernel;
    /**
     * validateMagStripe sets this only when the swipe passes its checks. buildMagStripeResult
     * later reads the reference number and amount from it, and onPinResponse reuses and then
     * clears it.
     */
    private PaymentMagStripeDAO magStripePayment;
    /**
     * Rebuilt as three mock applications each time a MID_SELECTION reply is produced, and attached
     * to that reply.
     */
    private List<AppTerminalDAO> appTerminals;
    private RewardPointTransactionDAO rewardPointTransaction;

    /**
     * Turns init requests and reply DAOs into the JSON string handed to the simulation calls in
     * simulateServiceInit and sendServiceRequest.
     */
    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();

    /**
     * Formatted with %06d into records, QR refund approvals and sales history. It starts at 0,
     * giving "000000", and processCreditSettlement does not change it.
     */
    private int batchNo = 0; // for QR BatchNo

    /**
     * Keyed by the six-digit transaction ID, which buildSalesDetail relies on for its lookup, or by
     * the transaction request ID; a put with an ID already present replaces the earlier
     * record. It holds confirmed transactions until
     * settlement clears it.
     * This map is the source for groupTransactionsByMethod; qrTransactions receives the QR
     * entries and cardTransactions the rest. The HashMaps are unsynchronized, so access must stay
     * on one thread or be guarded by the caller.
     */
    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<>();

    /**
     * Keyed by transaction ID. buildKernelResult stores the placeholder result of a first
     * quick-chip pass here, and processPayment reuses the cached object when a later request
     * carries the same ID, so invoice, auth code and trace set earlier survive.
     */
    private HashMap<String, ApplicationResultDAO> appResultCache = new HashMap<>();

    /**
     * groupTransactionsByMethod fills this map and cardTransactions from transactionDetailMap each
     * time buildSalesHistory runs a QR listing.
     */
    private HashMap<String, TransactionDetailDAO> qrTransactions = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> cardTransactions = new HashMap<>();
    /**
     * Receives only QR-payment transactions; see groupTransactionsByPaymentMode.
     */
    private HashMap<String, TransactionDetailDAO> completedQrTransactions = new HashMap<>();
    /**
     * The non-QR counterpart of completedQrTransactions. groupTransactionsByPaymentMode refills it
     * for the non-QR sales history listing.
     */
    private HashMap<String, TransactionDetailDAO> completedCardTransactions = new HashMap<>();
    /**
     * True once a reader-kernel request carries a contactless CVM type. Sign-required then depends
     * on that type equalling "01" instead of on the on-board CVM type. resetState sets it back to
     * false.
     */
    private boolean contactless = false;
    /**
     * While false, the REWARD_POINT_SELECTION branches in buildMagStripeResult, buildKernelResult
     * and buildResult are skipped.
     */
    private boolean rewardPointSelectionEnabled = false;

    /**
     * Keyed by settlement ID string. createSettlement adds an entry, buildSettlementHistory lists
     * all entries, and findSettlement returns one. Settlement clears the transaction map but not
     * this cache.
     */
    private HashMap<String, SettlementDetailDAO> settlementDetailCache = new HashMap<>();

    /**
     * The constructor is public, but getInstance assigns instance only after the constructor
     * returns. The assertion therefore catches a second construction only once an instance has
     * already been stored.
     */
    public CardPaymentProcessor() {
        Assert.assertNull("Duplication of singleton instance", instance);
    }

    /**
     * Copies user ID, PIN, new PIN and activation code into a fresh model and passes it to
     * buildLoginModel. buildLoginModel keeps only the user ID and PIN from it and fills the rest
     * with fixed sample data, so the new PIN and activation code do not reach the reply.
     */
    private Object convertLoginWithActivation(Object requestDAO) {
        LoginModelDAO model = (LoginModelDAO) requestDAO;
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID(model.getUserID());
        login.setUserPIN(model.getUserPIN());
        login.setNewPIN(model.getNewPIN());
        login.setActivationCode(model.getActivationCode());
        return buildLoginModel(login);
    }

    /**
     * Returns only user ID and PIN. There is no application list, parameter list or other login
     * payload, unlike the buildLoginModel paths.
     */
    private Object convertLoginUserPin(Object requestDAO) {
        LoginModelDAO model = (LoginModelDAO) requestDAO;
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID(model.getUserID());
        login.setUserPIN(model.getUserPIN());
        return login;
    }

    private Object convertLoginUserIdPin(Object requestDAO) {
        LoginModelDAO model = (LoginModelDAO) requestDAO;
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID(model.getUserID());
        login.setUserPIN(model.getUserPIN());
        return login;
    }

    /**
     * Sleeps 500 ms before answering with the user ID and login mode 99. If the sleep is
     * interrupted, both setters are skipped, the stack trace is printed, and an empty model is
     * returned.
     */
    private Object convertLoginWithDelay(Object requestDAO) {
        LoginModelDAO model = (LoginModelDAO) requestDAO;
        LoginModelDAO login = new LoginModelDAO();
        try {
            Thread.sleep(500);
            login.setUserID(model.getUserID());
            login.setLoginMode(99);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return login;
    }

    private Object convertLoginWithNewPin(Object requestDAO) {
        LoginModelDAO model = (LoginModelDAO) requestDAO;
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID(model.getUserID());
        login.setUserPIN(model.getUserPIN());
        login.setNewPIN(model.getNewPIN());
        login.setActivationCode(model.getActivationCode());
        return buildLoginModel(login);
    }

    /**
     * Copies the admin user ID into the plain user ID field and sets login mode 98.
     * buildAdminLogin, by contrast, keeps the admin ID in its own field and uses mode 99.
     */
    private Object convertAdminLogin(Object requestDAO) {
        LoginModelDAO model = (LoginModelDAO) requestDAO;
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID(model.getAdminUserID());
        login.setLoginMode(98);
        return login;
    }

    private Object createLoginRequest(Object requestDAO) {
        return buildLoginModel((LoginModelDAO) requestDAO);
    }

    /**
     * The reader type is always the Bluepad value whatever the request says. The reply also
     * carries the stored session key and the fixed sample logon model from createLogonModel.
     */
    private Object convertLogon(Object requestDAO) {
        LogonServiceModelDAO model = (LogonServiceModelDAO) requestDAO;
        LogonServiceModelDAO logon = new LogonServiceModelDAO();
        logon.setUserID(model.getUserID());
        logon.setServiceName(model.getServiceName());
        logon.setReaderSerialNo(model.getReaderSerialNo());
        logon.setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad.getReaderTypeValue());
        logon.setSessionKey(sessionKey);
        logon.setLogonModelDAO(createLogonModel());
        return logon;
    }

    private Object createLogout(Object requestDAO) {
        return new LogoutModelDAO();
    }

    /**
     * The request is not read. The reply always carries the same token and ATC values.
     */
    private Object createOrpaTokenValidation(Object requestDAO) {
        OrpaTokenValidateDAO orpaToken = new OrpaTokenValidateDAO();
        orpaToken.setCpcOrpaToken("ABCD1234");
        orpaToken.setAtc("0001");
        return orpaToken;
    }

    /**
     * Handles the EMV continue step, and also the reader-kernel result step through
     * prepareReaderKernel. It builds an ApplicationResultDAO from the card read, wraps it in a
     * PaymentDAO of type APP_RESULT or MID_SELECTION, and prepares lastTransaction. Unlike
     * buildResult it neither stores the record in transactionDetailMap nor changes totals;
     * processConfirmPayment does that later. It reads this.payment and readerKernel and clears
     * both at the end, so each call uses up one stored request.
     */
    private Object processPayment(Object requestDAO) {
        // Cleared first and set again only near the end. If any step in between throws,
        // applicationResult stays null, and onPinResponse then takes its magstripe path.
        applicationResult = null;
        PaymentDAO request = (PaymentDAO) requestDAO;
        // This local hides the payment field. The method returns the local reply and uses
        // this.payment only to read the stored start request.
        PaymentDAO payment = new PaymentDAO();
        payment.setSessionKey(sessionKey);
        payment.setType("APP_RESULT");
        if (request.getTransactionID() != null) {
            payment.setTransactionID(request.getTransactionID());
        }

        // MID_SELECTION is chosen only when the request is not a balance inquiry, its mode is
        // installment, and no tier plan is selected. Even then the method goes on to build an
        // application result and a pending record.
        if (!request.isRewardPointBalanceInquiry() && SSMobileCoreEnumType.PaymentModeType.fromModeId(request.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardInstallmentPayment && request.getSelectedEppTierPlanCode() == null) {

            // Installment payment without a chosen plan: offer mock applications, each with two tiers
            payment.setType("MID_SELECTION");
            appTerminals = new ArrayList<>();
            // Builds three applications with two tiers each. The plan code is "BLN_11" followed by
            // j then i, and the term is (i + j + 1) * 3. So i=0, j=0 gives BLN_1100 with term 3,
            // and i=2, j=1 gives BLN_1112 with term 12. Merchant IDs end in i + 3, giving 3, 4 and
            // 5.
            for (int i = 0; i < 3; i++) {
                AppTerminalDAO mockTerminal = new AppTerminalDAO();
                ArrayList<EppTierDAO> tierList = new ArrayList<>();
                for (int j = 0; j < 2; j++) {
                    EppTierDAO tier1 = new EppTierDAO();
                    tier1.setPlanCode("BLN_11" + j + i);
                    tier1.setTerm((i + j + 1) * 3);
                    tierList.add(tier1);
                }
                mockTerminal.setEppTierList(tierList);
                mockTerminal.setMerchantID("090900009" + (i + 3));
                mockTerminal.setTerminalID("00000001");
                mockTerminal.setApplicationName("VISA_MASTER_" + i);
                mockTerminal.setApplicationDescription("Visa Master " + i);
                appTerminals.add(mockTerminal);
            }
            payment.setApplicationList(appTerminals);
        }

        ApplicationResultDAO appResult = new ApplicationResultDAO();
        // A cached result for this ID, such as a quick-chip placeholder, is reused and updated in
        // place. That object is therefore both the cache entry and the new applicationResult.
        if (appResultCache.get(request.getTransactionID()) != null) {
            appResult = appResultCache.get(request.getTransactionID());
        }

        // The status is always replaced with a new object, so a reused cached result never keeps
        // its earlier status.
        appResult.setStatus(new StatusDAO());

        CreditCardInfoVO creditCardInfoVO = null;
        // For the reader-kernel result step the card was already read by the reader, so its stored
        // card info is used. Every other type asks CreditCardHandler to read a card for the
        // request amount.
        if (this.serviceType != CoreServiceType.CoreServiceTypePaymentReaderKernelResult) {
            creditCardInfoVO = CreditCardHandler.getInstance().readCard(request.getAmount());
        } else {
            creditCardInfoVO = ReaderHandler.getInstance().getCreditCardInfoVO();
        }
        boolean bTransactionSuccess = false;
        if (creditCardInfoVO != null) {
            // A read counts as successful only when a non-empty PAN came back. Otherwise the fixed
            // sample card values below fill the result, but the status is still approved or
            // refunded.
            if (creditCardInfoVO.getPrimaryAcctNo() != null && creditCardInfoVO.getPrimaryAcctNo().length() > 0) {
                bTransactionSuccess = true;
            }
        }

        // The refund flag alone decides the status, 106 "Refunded" or 100 "Approved", whether or
        // not the card read succeeded.
        if (request.isRefund()) {
            appResult.getStatus().setCode(String.valueOf(106));
            appResult.getStatus().setMessage("Refunded");
        } else {
            appResult.getStatus().setCode(String.valueOf(100));
            appResult.getStatus().setMessage("Approved");
        }
        if (bTransactionSuccess) {
            // Two masked forms of the PAN are stored, using format arguments (0, 4) and (6, 4).
            // They match the shapes of the two sample strings used in the failed-read branch.
            appResult.setPan(StringFormatUtil.formatCardNo(creditCardInfoVO.getPrimaryAcctNo(), 0, 4, '*'));
            appResult.setCustomPan(StringFormatUtil.formatCardNo(creditCardInfoVO.getPrimaryAcctNo(), 6, 4, '*'));
            appResult.setCardHolderName(creditCardInfoVO.getCardHolderName());
            appResult.setApplicationLabel(creditCardInfoVO.getApplicationLabel());
            appResult.setAidICC(creditCardInfoVO.getAidICC());
            // A card type string from the reader is parsed as an int, and a non-numeric value
            // throws NumberFormatException. Without one, detectCardTypeId works out the type from
            // the PAN and application label.
            int cardTypeID = creditCardInfoVO.getCardType() != null ? Integer.parseInt(creditCardInfoVO.getCardType()) : this.detectCardTypeId(creditCardInfoVO.getPrimaryAcctNo(), creditCardInfoVO.getApplicationLabel());
            appResult.setCardType(cardTypeID);
            // The application label must be non-null here. A label that contains "mccs" in any
            // case replaces both the label and the card type with CardTypeMccs.
            if (appResult.getApplicationLabel().toLowerCase().contains("mccs")) {
                appResult.setApplicationLabel(CardType.CardTypeMccs.getName());
                appResult.setCardType(CardType.CardTypeMccs.getId());
            }

        } else {
            appResult.setPan("************6014");
            appResult.setCustomPan("492159******6014");
            appResult.setCardHolderName("Alex Example");
            appResult.setApplicationLabel("Visa");
            appResult.setAidICC("A0000000031010");
            appResult.setCardType(0);
        }
        appResult.setAmountAuthorized(request.getAmount());
        // For quick chip, a supplied final amount replaces the authorized amount. With no final
        // amount, the original request amount stays.
        if (request.isQuickChip() && request.getFinalAmount() != null) {
            appResult.setAmountAuthorized(request.getFinalAmount());
        }
        appResult.setAmountTip(request.getAmountTip());
        appResult.setAmountCashOut(request.getAmountCashOut());
        appResult.setAmountSurcharge(request.getAmountSurcharge());
        String traceNo = "", transactionRequestIDMock;
        // The ID is chosen in this order: an original transaction ID (used by refunds and voids),
        // then the request's own ID, then a new ID. A new ID is the terminal ID, the date as
        // ddMMyy and the counter as %06d, so counter 42 ends the ID with "000042".
        if (request.getOriginalTransactionId() != null && request.getOriginalTransactionId().length() > 0) {
            transactionRequestIDMock = request.getOriginalTransactionId();
        } else if (request.getTransactionID() != null) {
            transactionRequestIDMock = request.getTransactionID();
        } else {
            // On this branch the request carries no ID, so the cache is looked up under a null
            // key, which HashMap allows. Invoice, auth code, trace and reference are set only on
            // the first sub-branch. When the request carries an ID, those fields come from a
            // cached result or stay unset.
            if (appResultCache.get(request.getTransactionID()) == null) {
                traceNo = String.format(Locale.ENGLISH, "%06d", invoiceCounter);
                transactionRequestIDMock = String.format(
                        Locale.ENGLISH,
                        "%s%s%06d",
                        SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID(),
                        new SimpleDateFormat(
                                "ddMMyy",
                                Locale.ENGLISH).format(new Date()),
                        invoiceCounter
                );
                appResult.setInvoiceNumber(String.format(Locale.ENGLISH, "%06d",
                        invoiceCounter));
                // Math.random() times 2^32, modulo 999999, plus 1, always lands between 1 and
                // 999999. For example 0.5 gives 2147483648 % 999999 = 485795, plus 1, which is
                // "485796" once padded to six digits.
                appResult.setAuthCode(String.format(Locale.ENGLISH, "%06d", (int) (Math.random() * Math.pow(2, 32) % 999999 + 1)));
                appResult.setTraceNo(traceNo);
                appResult.setReferenceNumber(request.getReferenceNo());
            } else {
                transactionRequestIDMock = String.format(
                        Locale.ENGLISH,
                        "%s%s%06d",
                        SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID(),
                        new SimpleDateFormat(
                                "ddMMyy",
                                Locale.ENGLISH).format(new Date()),
                        invoiceCounter
                );
            }

        }

        appResult.setTransactionRequestID(transactionRequestIDMock);

        // A signature is required only in the reader-kernel result step with a stored kernel. A
        // contactless read needs CVM type "01", and a contact read needs on-board CVM type 0 or 3.
        // Every other case is set to no signature.
        if (serviceType == CoreServiceType.CoreServiceTypePaymentReaderKernelResult && readerKernel != null) {
            appResult.setSignRequired(false);

            if (contactless) {
                if (readerKernel.getContactlessCVMType().equalsIgnoreCase("01")) {
                    appResult.setSignRequired(true);
                }
            } else if (readerKernel.getOnBoardKernelCvmType() == 0 || readerKernel.getOnBoardKernelCvmType() == 3) {
                appResult.setSignRequired(true);
            }

        } else {
            appResult.setSignRequired(false);
        }

        // The UnionPay override runs after card type detection and the mccs rule, so a UnionPay
        // flag on the stored payment or kernel always wins.
        if (this.payment != null && this.payment.isUnionPay()) {
            appResult.setCardType(CardType.CardTypeUnionPay.getId());
        } else if (readerKernel != null && readerKernel.isUnionPay()) {
            appResult.setCardType(CardType.CardTypeUnionPay.getId());
        }
        // A balance inquiry adds a reward point block with a fixed available-points string. The
        // application result is still built and attached.
        if (request.isRewardPointBalanceInquiry()) {
            payment.setRewardPointBalanceInquiry(true);
            payment.setRewardPointTransaction(new RewardPointTransactionDAO());
            payment.getRewardPointTransaction().setAvailablePoints("9,000,000");
        }
        payment.setAppResult(appResult);
        payment.setTransactionID(appResult.getTransactionRequestID());
        this.applicationResult = appResult;

        // The refund flag is tested before the pre-auth flag, so a request with both is stored as
        // 106. Pre-auths get 122 and the preAuth flag, which processConfirmPayment uses to skip
        // the totals.
        TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
        if (request.isRefund()) {
            transactionDetailDAO.setTransactionStatus(106);
        } else if (request.isPreAuth()) {
            transactionDetailDAO.setTransactionStatus(122);
            transactionDetailDAO.setPreAuth(true);
        } else {
            transactionDetailDAO.setTransactionStatus(100);
        }
        transactionDetailDAO.setAmountAuthorized(appResult.getAmountAuthorized());
        transactionDetailDAO.setAmountCashOutFee(appResult.getAmountCashOutFee());
        transactionDetailDAO.setAmountCashOut(appResult.getAmountCashOut());
        transactionDetailDAO.setApplicationLabel(appResult.getApplicationLabel());
        transactionDetailDAO.setCardType(String.valueOf(appResult.getCardType()));
        transactionDetailDAO.setMaskedPAN(appResult.getPan());
        transactionDetailDAO.setCustomMaskedPAN(appResult.getCustomPan());
        transactionDetailDAO.setCardHolderName(appResult.getCardHolderName());

        // Item description and reference number come from the stored EMV payment when there is
        // one, otherwise from the stored reader kernel.
        if (this.payment != null) {
            transactionDetailDAO.setItemDescription(this.payment.getItemDesc());
            if (this.payment.getReferenceNo() != null && this.payment.getReferenceNo().length() > 0) {
                transactionDetailDAO.setReferenceNo(this.payment.getReferenceNo());
            }
        } else if (readerKernel != null) {
            transactionDetailDAO.setItemDescription(readerKernel.getItemDesc());
            if (readerKernel.getReferenceNo() != null && readerKernel.getReferenceNo().length() > 0) {
                transactionDetailDAO.setReferenceNo(readerKernel.getReferenceNo());
            }
        }
        // The record's date uses the configured DATETIME_FORMAT. buildSalesDetail later parses it
        // as dd/MM/yyyy HH:mm:ss, so the two formats must agree for the detail view to show a
        // date.
        transactionDetailDAO.setTransactionDate(new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH).format(new Date()));
        transactionDetailDAO.setTransactionTime(new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH).format(new Date()));
        transactionDetailDAO.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
        transactionDetailDAO.setTransactionID(appResult.getTransactionRequestID());
        transactionDetailDAO.setInvoiceNumber(appResult.getInvoiceNumber());
        transactionDetailDAO.setApprovalCode(appResult.getAuthCode());
        transactionDetailDAO.setBatchNo(String.format(Locale.ENGLISH, "%06d", this.batchNo));
        transactionDetailDAO.setTraceNo(appResult.getTraceNo());

        // The EPP package is taken from the stored kernel first, then from the stored payment. Its
        // final amount and the first tier's instalment amount are overwritten in place with fixed
        // values, so the tier list must hold at least one entry.
        if ((this.payment != null && this.payment.getEppPackage() != null) || (readerKernel != null && readerKernel.getEppPackage() != null)) {

            EppPackageDAO eppPackageDAO = ((readerKernel != null && readerKernel.getEppPackage() != null) ? readerKernel : this.payment).getEppPackage();
            eppPackageDAO.setFinalPaymentAmount("111.13");
            eppPackageDAO.getEppTierList().get(0).setInstallAmount("111.11");
            transactionDetailDAO.setEppPackage(eppPackageDAO);
            transactionDetailDAO.setEPP(true);
            payment.setEppPackage(eppPackageDAO);
        }

        // For recurring payments, the recurring MID becomes the record's application and the
        // frequency is stored as its referenceId. A null or empty duration becomes "0".
        // getRecurringPaymentDAO must be non-null for this mode.
        if (this.payment != null && (SSMobileCoreEnumType.PaymentModeType.fromModeId(this.payment.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRecurringPayment)) {
            AppTerminalDAO appTerminal = new AppTerminalDAO();
            appTerminal.setMerchantID(this.payment.getRecurringPaymentDAO().getRecurringMid());
            transactionDetailDAO.setApplication(appTerminal);
            transactionDetailDAO.setReferenceId(this.payment.getRecurringPaymentDAO().getFrequency());
            transactionDetailDAO.setDuration(this.payment.getRecurringPaymentDAO().getDuration() != null && this.payment.getRecurringPaymentDAO().getDuration().length() > 0 ? this.payment.getRecurringPaymentDAO().getDuration() : "0");
        }

        // Any record without an application gets the default merchant and terminal pair, which
        // makes every record carry one.
        if (transactionDetailDAO.getApplication() == null) {
            AppTerminalDAO appTerminal = new AppTerminalDAO();
            appTerminal.setMerchantID("0909000093");
            appTerminal.setTerminalID("00000001");
            transactionDetailDAO.setApplication(appTerminal);
        }

        // The payment mode comes from the app-wide CoreApplicationVO, not from the request.
        // processConfirmPayment compares it with the void mode to decide whether to reverse or to
        // record.
        transactionDetailDAO.setPaymentModeId(CoreApplicationVO.getInstance().getPaymentModeID());

        // This overwrites whatever reference was set from the stored payment or kernel, even with
        // null.
        transactionDetailDAO.setReferenceNo(request.getReferenceNo());

        // When the request had no reference, the trace number is used instead. The trace number
        // itself is null when the ID came from the request and no cached result supplied one.
        if (transactionDetailDAO.getReferenceNo() == null) {
            transactionDetailDAO.setReferenceNo(appResult.getTraceNo());
        }

        // processConfirmPayment commits this pending record. It stays pending until then and is
        // not in transactionDetailMap yet.
        lastTransaction = transactionDetailDAO;

        // The counter moves on every call, including calls where the ID came from the request and
        // no new number was printed.
        invoiceCounter++;

        // The stored start requests are cleared so the next payment starts clean. lastTransaction
        // and applicationResult stay for the confirm and PIN steps.
        this.payment = null;
        this.readerKernel = null;
        this.magStripePayment = null;
        return payment;
    }

    /**
     * Builds a CVM_PIN_VERIFICATION reply for the bizcard and balance-check magstripe paths. The
     * amounts come from the swipe request, while the request ID, try counter, verification type
     * and card details are fixed sample values.
     */
    private Object createPinVerification(Object requestDAO) {
        PaymentMagStripeDAO payment = (PaymentMagStripeDAO) requestDAO;
        PaymentMagStripeDAO paymentPinVerification = new PaymentMagStripeDAO();
        paymentPinVerification.setType("CVM_PIN_VERIFICATION");
        paymentPinVerification.setTransactionRequestID("123");
        PinVerificationDAO pinVerificationDAO = new PinVerificationDAO();
        pinVerificationDAO.setAmountAuthorized(payment.getAmount());
        pinVerificationDAO.setAmountTip(payment.getAmountTip());
        pinVerificationDAO.setPinVerificationHadError(false);
        pinVerificationDAO.setPinVerificationTimeout(0);
        pinVerificationDAO.setPinVerificationTryCounter(10);
        pinVerificationDAO.setPinVerificationType(-2);
        pinVerificationDAO.setPan("492159******6014");
        pinVerificationDAO.setCardHolderName("Alex Example");
        pinVerificationDAO.setApplicationLabel("Visa");
        paymentPinVerification.setPinVerification(pinVerificationDAO);
        return paymentPinVerification;
    }



    /**
     * Checks a magstripe swipe for payment, refund and balance-check types. Two checks can fail,
     * with codes 9001 and 8103. Without an error it remembers the swipe and returns
     * buildMagStripeResult's reply; with an error it returns a bare reply carrying only the error.
     */
    private Object validateMagStripe(Object responseData) {
        this.applicationResult = null;

        PaymentMagStripeDAO magstripeInfo = (PaymentMagStripeDAO) responseData;

        // Declared as BaseServiceDAO but made as PaymentMagStripeDAO, so the error reply still
        // passes the cast in sendServiceRequest.
        BaseServiceDAO respData = new PaymentMagStripeDAO();
        CreditCardInfoVO cci = CreditCardHandler.getInstance().parseMagStripeData(magstripeInfo.getMagstripeData());
        // The swipe continues when it is neither a bizcard payment nor a balance check, or when
        // the reader supports Bluetooth whatever the swipe is. A bizcard swipe on a reader without
        // Bluetooth therefore gets error 9001.
        if ((!magstripeInfo.isBizcardPayment() && this.serviceType != MposEnumTypes.CoreServiceType.CoreServiceTypeCheckBalance) || ReaderHandler.getInstance().isReaderSupportFeature(EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeBluetooth))) {
            if (cci != null) {
                // SERVICE_CODE comes from the parsed track 2 data. The requireNonNull calls below
                // run only after the earlier conditions pass, so a missing service code throws
                // NullPointerException only in that case.
                String serviceCode = cci.getDictTrack2().get("SERVICE_CODE");
                // Chip cards (service code 2xx/6xx) must not fall back to magstripe unless flagged as fallback
                if (!(this.serviceType == MposEnumTypes.CoreServiceType.CoreServiceTypeCheckBalance) && !magstripeInfo.isBizcardPayment() && SessionStore.sharedInstance().isFallBackEnabled() && !magstripeInfo.isFallback() && (Objects.requireNonNull(serviceCode).charAt(0) == '2' || Objects.requireNonNull(serviceCode).charAt(0) == '6')) {
                    respData.setError(new BaseServiceErrorDAO());
                    respData.getError().setCode("8103");
                    respData.getError().setMessage("Magstripe not permitted.\nPlease perform EMV transaction.");
                }
            }
        } else {
            respData.setError(new BaseServiceErrorDAO());
            respData.getError().setCode("9001");
            respData.getError().setMessage("Reader does not support PIN.");
        }

        // On success the swipe is stored in magStripePayment before building the reply, because
        // buildMagStripeResult reads the reference number and amount from that field.
        if (respData.getError() == null) {
            this.magStripePayment = magstripeInfo;
            return this.buildMagStripeResult(magstripeInfo);
        }
        return respData;
    }

    /**
     * Chooses the magstripe reply type and, for APP_RESULT, attaches a built application result.
     * It also handles the continue service types directly. In that case magStripePayment must
     * already have been set by validateMagStripe, because the reference copy below dereferences
     * it.
     */
    private Object buildMagStripeResult(Object responseData) {

        PaymentMagStripeDAO magstripeInfo = (PaymentMagStripeDAO) responseData;

        PaymentMagStripeDAO respData = new PaymentMagStripeDAO();
        // Bizcard payments and balance checks skip every choice below and get the PIN verification
        // reply instead.
        if (!magstripeInfo.isBizcardPayment() && this.serviceType != MposEnumTypes.CoreServiceType.CoreServiceTypeCheckBalance) {
            if (magstripeInfo.isRewardPointBalanceInquiry()) {
                respData.setRewardPointBalanceInquiry(true);
                RewardPointTransactionDAO rewardPointTransaction = new RewardPointTransactionDAO();
                rewardPointTransaction.setAvailablePoints("9,000,000");
                respData.setRewardPointTransaction(rewardPointTransaction);
                respData.setType("APP_RESULT");
            } else if (SSMobileCoreEnumType.PaymentModeType.fromModeId(magstripeInfo.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardInstallmentPayment && magstripeInfo.getSelectedEppTierPlanCode() == null) {
                respData.setType("MID_SELECTION");

                appTerminals = new ArrayList<>();

                for (int j = 0; j < 3; j++) {
                    AppTerminalDAO appTerminal = new AppTerminalDAO();

                    ArrayList<EppTierDAO> eppTiers = new ArrayList<>();
                    for (int i = 0; i < 2; i++) {
                        EppTierDAO eppTier = new EppTierDAO();
                        eppTier.setPlanCode("BLN_11" + i + j);
                        eppTier.setTerm((j + i + 1) * 3);
                        eppTiers.add(eppTier);
                    }
                    appTerminal.setEppTierList(eppTiers);

                    appTerminal.setMerchantID("090900009" + (j + 3));
                    appTerminal.setTerminalID("00000001");
                    appTerminal.setApplicationName("VISA_MASTER_" + j);
                    appTerminal.setApplicationDescription("Visa Master " + j);
                    appTerminals.add(appTerminal);
                }

                respData.setApplicationList(this.appTerminals);
            } else if (rewardPointSelectionEnabled && (magstripeInfo.getType() == null || (magstripeInfo.getType() != null && !magstripeInfo.getType().equals("REWARD_POINT_SELECTION")))) {
                respData.setType("REWARD_POINT_SELECTION");
                this.rewardPointTransaction.setOriginalAmount(this.magStripePayment.getAmount());
                respData.setRewardPointTransaction(this.rewardPointTransaction);
            } else {
                respData.setType("APP_RESULT");
            }
        } else {
            respData = (PaymentMagStripeDAO) createPinVerification(magstripeInfo);
        }

        respData.setUserID(magstripeInfo.getUserID());
        respData.setUdid(magstripeInfo.getUdid());
        respData.setServiceName(magstripeInfo.getServiceName());
        respData.setReaderSerialNo(magstripeInfo.getReaderSerialNo());
        // The reader type comes from the active ReaderHandler, unlike the coupon and logon
        // replies, which always report Bluepad.
        respData.setReaderType(ReaderHandler.getInstance().getReaderType().getReaderTypeValue());


        respData.setSessionKey(this.sessionKey);
        respData.setReferenceNo(this.magStripePayment.getReferenceNo());

        // Only a null, empty or APP_RESULT type gets an application result. A PIN verification
        // reply therefore has none until onPinResponse builds one.
        if (respData.getType() == null || respData.getType().length() == 0 || respData.getType().equals("APP_RESULT")) {
            // The stored swipe is passed as the request and this reply as the response, so the
            // overload sets the reply's request ID and transaction ID and prepares
            // lastTransaction.
            respData.setAppResult(this.buildMagStripeResult(this.magStripePayment, respData));
        }
        return respData;
    }


    /**
     * Starts a reader-kernel EMV run. It clears earlier per-transaction state, keeps the request
     * for the later result steps, and passes amount, MID, TID, input timeout and UnionPay flag to
     * the reader's Bluetooth EMV process. It returns null, so sendServiceRequest stamps nothing
     * and Gson writes the text null.
     */
    private Object startReaderKernelEmv(Object request) {
        resetState();

        PaymentReaderKernelDAO readerKernelDAO = (PaymentReaderKernelDAO) request;

        this.readerKernel = readerKernelDAO;

        PaymentReaderKernelVO readerKernelVO = new PaymentReaderKernelVO();
        readerKernelVO.setAmount(readerKernelDAO.getAmount());
        readerKernelVO.setMid(readerKernelDAO.getMID());
        readerKernelVO.setTid(readerKernelDAO.getTID());
        readerKernelVO.setPaymentUserInputTimeout(readerKernelDAO.getPaymentUserInputTimeout());
        readerKernelVO.setIsUnionPay(readerKernelDAO.isUnionPay());
        ReaderHandler.getInstance().btStartReaderKernelEMVProcess(readerKernelVO);
        return null;
    }

    /**
     * Answers the host-call, host-call continue, MID-selected and quick-chip completion steps.
     * There are four outcomes: MID_SELECTION, REWARD_POINT_SELECTION, a first quick-chip pass that
     * records a placeholder, or an auth response. The auth response is encrypted for NFC readers
     * unless the SDK mode check says plain.
     */
    private Object buildKernelResult(Object responseData) {

        PaymentReaderKernelDAO readerKernelDAO = (PaymentReaderKernelDAO) responseData;

        PaymentReaderKernelDAO respData = new PaymentReaderKernelDAO();

        // With a kernel already stored, only its on-board CVM type is refreshed from the incoming
        // data. Otherwise the state is reset and the incoming request is adopted as the stored
        // kernel.
        if (this.readerKernel != null) {
            this.readerKernel.setOnBoardKernelCvmType(readerKernelDAO.getOnBoardKernelCvmType());
        } else {
            this.resetState();
            this.readerKernel = readerKernelDAO;
        }

        // Installment requests without a chosen plan get mock applications, except when the
        // application identifier equals MPOSIdentifierHLB's code. In that case they fall through
        // to the other branches.
        if (SSMobileCoreEnumType.PaymentModeType.fromModeId(readerKernelDAO.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardInstallmentPayment && readerKernelDAO.getSelectedEppTierPlanCode() == null && (AppEnvironment.getInstance().APPLICATION_IDENTIFIER() != MposEnumTypes.MposIdentifier.MPOSIdentifierHLB.getCode())) {
            respData.setType("MID_SELECTION");

            appTerminals = new ArrayList<>();

            for (int j = 0; j < 3; j++) {
                AppTerminalDAO appTerminal = new AppTerminalDAO();

                ArrayList<EppTierDAO> eppTiers = new ArrayList<>();
                for (int i = 0; i < 2; i++) {
                    EppTierDAO eppTier = new EppTierDAO();
                    eppTier.setPlanCode("BLN_11" + i + j);
                    eppTier.setTerm((j + i + 1) * 3);
                    eppTiers.add(eppTier);
                }
                appTerminal.setEppTierList(eppTiers);

                appTerminal.setMerchantID("090900009" + (j + 3));
                appTerminal.setTerminalID("00000001");
                appTerminal.setApplicationName("VISA_MASTER_" + j);
                appTerminal.setApplicationDescription("Visa Master " + j);
                appTerminals.add(appTerminal);
            }

            respData.setApplicationList(this.appTerminals);
        } else if (rewardPointSelectionEnabled && (readerKernelDAO.getType() == null || (readerKernelDAO.getType() != null && !readerKernelDAO.getType().equals("REWARD_POINT_SELECTION")))) {
            respData.setType("REWARD_POINT_SELECTION");
            this.rewardPointTransaction.setOriginalAmount(this.readerKernel.getAmount());
            respData.setRewardPointTransaction(this.rewardPointTransaction);
        } else if (readerKernelDAO.isQuickChip() && readerKernelDAO.getFinalAmount() == null) {
            respData.setType("QUICK_CHIP");
            ApplicationResultDAO dummyAppResult = new ApplicationResultDAO();
            dummyAppResult.setStatus(new StatusDAO());
            dummyAppResult.setInvoiceNumber(String.format(Locale.ENGLISH, "%06d", invoiceCounter));
            dummyAppResult.setAuthCode(String.format(Locale.ENGLISH, "%06d", (int) (((Math.random() * Math.pow(2, 32)) % 999999) + 1)));
            dummyAppResult.setTraceNo(String.format(Locale.ENGLISH, "%06d", invoiceCounter));
            dummyAppResult.setReferenceNumber(readerKernelDAO.getReferenceNo());
            SimpleDateFormat df = new SimpleDateFormat("ddMMyy", Locale.ENGLISH);
            String dateString = df.format(new Date());
            dummyAppResult.setTransactionRequestID(String.format(Locale.ENGLISH, "%s%s%06d", SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID(), dateString, invoiceCounter));
            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionID(dummyAppResult.getTransactionRequestID());
            transactionDetailDAO.setPaymentModeId(CoreApplicationVO.getInstance().getPaymentModeID());
            transactionDetailDAO.setReferenceNo(readerKernelDAO.getReferenceNo());
            this.applicationResult = dummyAppResult;
            this.lastTransaction = transactionDetailDAO;
            invoiceCounter++;
            transactionDetailDAO.setItemDescription(StringCodecUtil.decodeEscapeHTML(readerKernelDAO.getItemDesc()));

            this.transactionDetailMap.put(this.lastTransaction.getTransactionID(), this.lastTransaction);
            this.appResultCache.put(this.lastTransaction.getTransactionID(), dummyAppResult);
        } else {
            respData.setType(null);
            respData.setApplicationList(null);
            respData.setRefund(readerKernelDAO.isRefund());
            if (ReaderHandler.getInstance().getReaderType() == ReaderHandlerType.ReaderHandlerTypeNFCReader) {
                byte[] sdkMode = SSPOGService.getInstance().getMode();
                // The auth response is sent in plain only when the SDK mode byte at index 2 is zero
                if (sdkMode == null || sdkMode.length < 3 || sdkMode[2] != 0x00) {
                    // The fixed auth response is decoded from hex, encrypted with the
                    // environment's crypto key through the SDK transaction, and hex-encoded again
                    // for the reply.
                    respData.setEncryptedAuthResponse(HexUtil.encodeToString(SSFasstapSDK.getInstance().getTransaction().cryptoOperation(AppEnvironment.getCryptoKey(), true, HexUtil.decode("00008A00023030008900000091000000710000"))));
                } else {
                    respData.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
                }
            } else {
                // Readers other than NFC always receive the auth response as the plain hex string.
                respData.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
            }
        }
        respData.setSessionKey(this.sessionKey);
        respData.setReferenceNo(readerKernelDAO.getReferenceNo());

        return respData;
    }

    /*
     * Builds simulated card payment results and keeps running totals and a per-transaction map across
     * calls. Fields payment, readerKernel and magStripePayment hold state for one
     * transaction only and are cleared at the end of buildResult.
     */
    /**
     * Builds the result for the processed payment.
     * @param input Payment data.
     * @return Result object.
     */
    private Object buildResult(Object input) {
        // The same input object is read through this cast and, further down, through a PaymentDAO
        // cast. Host data, CVM types and item description come from this view; amount, refund flag
        // and IDs come from the other.
        PaymentReaderKernelDAO inputKernel = (PaymentReaderKernelDAO)input;
        PaymentReaderKernelDAO pReaderKernel = new PaymentReaderKernelDAO();

        // Host data, the encrypted PIN block and both CVM types are passed back to the caller
        // unchanged in the reply.
        pReaderKernel.setTrxOnlineHostData(inputKernel.getTrxOnlineHostData());
        pReaderKernel.setEncryptedPinBlock(inputKernel.getEncryptedPinBlock());
        pReaderKernel.setOnBoardKernelCvmType(inputKernel.getOnBoardKernelCvmType());
        pReaderKernel.setContactlessCVMType(inputKernel.getContactlessCVMType());

        if (readerKernel != null){
            this.readerKernel.setOnBoardKernelCvmType(inputKernel.getOnBoardKernelCvmType());
        } else {
            this.resetState();
            readerKernel = inputKernel;
        }

        // The same MID_SELECTION rule as buildKernelResult, except that the identifier is read
        // through AppEnvironment.getConfig() instead of getInstance().
        if (SSMobileCoreEnumType.PaymentModeType.fromModeId(inputKernel.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardInstallmentPayment &&
                inputKernel.getSelectedEppTierPlanCode() == null &&
                AppEnvironment.getConfig().APPLICATION_IDENTIFIER() != MposEnumTypes.MposIdentifier.MPOSIdentifierHLB.getCode()) {
            pReaderKernel.setType("MID_SELECTION");
            // create app result array, DUMMY objects
            appTerminals = new ArrayList<>();
            for (int i=0; i < 3; i++) {
                AppTerminalDAO appTerminal = new AppTerminalDAO();
                ArrayList<EppTierDAO> eppTierList = new ArrayList<>();
                for (int j=0; j < 2; j++) {
                    EppTierDAO eppTier = new EppTierDAO();
                    eppTier.setPlanCode("BLN_11" + j + i);
                    eppTier.setTerm((i + j + 1) * 3);
                    eppTierList.add(eppTier);
                }
                appTerminal.setEppTierList(eppTierList);
                appTerminal.setMerchantID("090900009" + (i+3) );
                appTerminal.setTerminalID("00000001");
                appTerminal.setApplicationName("VISA_MASTER_"+i);
                appTerminal.setApplicationDescription("Visa Master " +i);
                appTerminals.add(appTerminal);
            }
            pReaderKernel.setApplicationList(appTerminals);

        } else if (rewardPointSelectionEnabled && (!(inputKernel.getType() != null && inputKernel.getType().equals("REWARD_POINT_SELECTION")))) {
            // Offered only when the incoming type is not already REWARD_POINT_SELECTION, so the
            // follow-up call with that type goes on to the auth response branch.
            pReaderKernel.setType("REWARD_POINT_SELECTION");
            // rewardPointTransaction must be non-null whenever rewardPointSelectionEnabled is true.
            rewardPointTransaction.setOriginalAmount(readerKernel.getAmount());
            pReaderKernel.setRewardPointTransaction(rewardPointTransaction);

        } else {
            pReaderKernel.setType(null);
            pReaderKernel.setApplicationList(null);
            pReaderKernel.setRefund(inputKernel.isRefund());

            if (ReaderHandler.getInstance().getReaderType() == ReaderHandlerType.ReaderHandlerTypeNFCReader) {
                byte[] mode = SSPOGService.getInstance().getMode();
                // isSDKFasstap is true when the mode bytes are missing, shorter than three, or
                // have a non-zero third byte. This is the same test buildKernelResult applies
                // before encrypting.
                boolean isSDKFasstap = !((mode != null) && (mode.length >= 3) && (mode[2] == 0));

                if (isSDKFasstap) {
                    String plainAuthResponseHex = "00008A00023030008900000091000000710000";
                    byte[] plainAuthResponse = HexUtil.decode(plainAuthResponseHex);
                    byte[] encryptedAuthResponse = SSFasstapSDK.getInstance().getTransaction().cryptoOperation(AppEnvironment.getCryptoKey(),
                            true, plainAuthResponse);
                    pReaderKernel.setEncryptedAuthResponse(HexUtil.encodeToString(encryptedAuthResponse));
                } else {
                    pReaderKernel.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
                }
            } else {
                pReaderKernel.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
            }
        }

        // The stored session key is set here and again a few lines below. sendServiceRequest then
        // replaces both with a fresh hash.
        pReaderKernel.setSessionKey(sessionKey);
        pReaderKernel.setReferenceNo(inputKernel.getReferenceNo());

        // readerKernel is non-null at this point because of the adoption step above. A contactless
        // CVM type both sets the contactless flag and copies the type onto the stored kernel for
        // the sign-required rule.
        if (inputKernel.getContactlessCVMType() != null) {
            contactless = true;
            readerKernel.setContactlessCVMType(inputKernel.getContactlessCVMType());
        }

        applicationResult = null;

        // The second view of the input. From here on the refund, pre-auth, balance inquiry, amount
        // and ID values come from it.
        PaymentDAO payment = (PaymentDAO)input;

        pReaderKernel.setSessionKey(sessionKey);
        // This second MID_SELECTION check has no identifier exception. An installment request
        // without a plan therefore gets MID_SELECTION here even under MPOSIdentifierHLB, replacing
        // any type chosen above. Either way the method goes on to build, record and count a
        // result.
        if (payment.isRewardPointBalanceInquiry() ||
                SSMobileCoreEnumType.PaymentModeType.fromModeId(payment.getPaymentModeId())
                        != SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardInstallmentPayment ||
                payment.getSelectedEppTierPlanCode() != null) {
            // If selectedEppTierPlanCode exists then goto Result Build Section.
        }else {
            pReaderKernel.setType("MID_SELECTION");
            // create app result array, DUMMY objects
            appTerminals = new ArrayList<>();
            for (int i=0; i < 3; i++) {
                AppTerminalDAO appTerminal = new AppTerminalDAO();
                ArrayList<EppTierDAO> eppTierList = new ArrayList<>();
                for (int j=0; j < 2; j++) {
                    EppTierDAO eppTier = new EppTierDAO();
                    eppTier.setPlanCode("BLN_11" + j + i);
                    eppTier.setTerm((i + j + 1) * 3);
                    eppTierList.add(eppTier);
                }
                appTerminal.setEppTierList(eppTierList);
                appTerminal.setMerchantID("090900009" + (i+3) );
                appTerminal.setTerminalID("00000001");
                appTerminal.setApplicationName("VISA_MASTER_"+i);
                appTerminal.setApplicationDescription("Visa Master " + i);
                appTerminals.add(appTerminal);
            }
            pReaderKernel.setApplicationList(appTerminals);
        }

        // Card data comes only from the reader's stored card info. No new card read is requested
        // here, unlike processPayment.
        ApplicationResultDAO pApplicationResult = new ApplicationResultDAO();
        pApplicationResult.setStatus(new StatusDAO());
        CreditCardInfoVO cardInfoVO = ReaderHandler.getInstance().getCreditCardInfoVO();

        if (payment.isRefund()) {
            pApplicationResult.getStatus().setCode(String.valueOf(106));
            pApplicationResult.getStatus().setMessage("Refunded");

        } else {
            pApplicationResult.getStatus().setCode(String.valueOf(100));
            pApplicationResult.getStatus().setMessage("Approved");
        }

        // A missing or empty PAN switches to fixed sample card values. The status still follows
        // the refund flag.
        if (cardInfoVO == null || cardInfoVO.getPrimaryAcctNo() == null || cardInfoVO.getPrimaryAcctNo().length() <= 0) {
            pApplicationResult.setPan("************6014");
            pApplicationResult.setCustomPan("492159******6014");
            pApplicationResult.setCardHolderName("Jordan Lee");
            pApplicationResult.setApplicationLabel("Visa");
            pApplicationResult.setAidICC("A0000000031010");
            pApplicationResult.setCardType(0);

        } else {
            pApplicationResult.setPan(StringFormatUtil.formatCardNo(cardInfoVO.getPrimaryAcctNo(), 0, 4, '*'));
            pApplicationResult.setCustomPan(StringFormatUtil.formatCardNo(cardInfoVO.getPrimaryAcctNo(), 6, 4, '*'));
            pApplicationResult.setCardHolderName(cardInfoVO.getCardHolderName());
            pApplicationResult.setApplicationLabel(cardInfoVO.getApplicationLabel());
            pApplicationResult.setAidICC(cardInfoVO.getAidICC());

            if (cardInfoVO.getCardType() != null) {
                pApplicationResult.setCardType(Integer.parseInt(cardInfoVO.getCardType()));
            } else {
                pApplicationResult.setCardType(detectCardTypeId(cardInfoVO.getPrimaryAcctNo(), cardInfoVO.getApplicationLabel()));
            }

            if (pApplicationResult.getApplicationLabel().toLowerCase().contains("mccs")) {
                pApplicationResult.setApplicationLabel(CardType.CardTypeMccs.getName());
                pApplicationResult.setCardType(CardType.CardTypeMccs.getId());
            }
        }

        pApplicationResult.setAmountAuthorized(payment.getAmount());

        pApplicationResult.setAmountTip(payment.getAmountTip());
        pApplicationResult.setAmountCashOut(payment.getAmountCashOut());
        pApplicationResult.setAmountSurcharge(payment.getAmountSurcharge());
        // Invoice and trace numbers are both the current counter and are set on every call. In
        // processPayment they are set only when a new ID is generated.
        pApplicationResult.setInvoiceNumber(String.format(Locale.ENGLISH, "%06d", invoiceCounter));

        int aCode = (int) (Math.random() * Math.pow(2, 32) % 999999 + 1);
        pApplicationResult.setAuthCode(String.format(Locale.ENGLISH, "%06d", aCode));
        pApplicationResult.setTraceNo(String.format(Locale.ENGLISH,"%06d", invoiceCounter));
        pApplicationResult.setReferenceNumber(payment.getReferenceNo());
        String timeStamp = new SimpleDateFormat("ddMMyy", Locale.ENGLISH).format(new Date());

        // An original transaction ID wins over the request's own ID. When neither is present the
        // result carries a null ID, and the record below is stored under the null key.
        if (payment.getOriginalTransactionId() != null && payment.getOriginalTransactionId().length() > 0) {
            pApplicationResult.setTransactionRequestID(payment.getOriginalTransactionId());
            pApplicationResult.setTransactionID(payment.getOriginalTransactionId());
        } else {
            pApplicationResult.setTransactionRequestID(payment.getTransactionID());
            pApplicationResult.setTransactionID(payment.getTransactionID());
        }

        // The signature rule applies only when the current service type is the V2 host call. A
        // sales completion routed here through processPassThrough always reports no signature.
        boolean isSignRequired = false;
        if (serviceType == MposEnumTypes.CoreServiceType.CoreServiceTypePaymentReaderKernelHostCallV2 &&
                readerKernel != null) {
            if (contactless) {
                if (readerKernel.getContactlessCVMType().equalsIgnoreCase("01")) {
                    isSignRequired = true;
                }
            } else {
                if (readerKernel.getOnBoardKernelCvmType() == 0 || readerKernel.getOnBoardKernelCvmType() == 3) {
                    isSignRequired = true;
                }
            }
        }

        pApplicationResult.setSignRequired(isSignRequired);

        // The UnionPay flag on the stored payment or kernel overrides any detected card type, as
        // in processPayment.
        if (this.payment != null && this.payment.isUnionPay()) {
            pApplicationResult.setCardType(CardType.CardTypeUnionPay.getId());
        } else if (readerKernel != null && readerKernel.isUnionPay()){
            pApplicationResult.setCardType(CardType.CardTypeUnionPay.getId());
        }

        // A balance inquiry gets a reward point block with fixed available points. The transaction
        // is still recorded below.
        if (payment.isRewardPointBalanceInquiry()) {
            pReaderKernel.setRewardPointBalanceInquiry(true);
            pReaderKernel.setRewardPointTransaction(new RewardPointTransactionDAO());
            pReaderKernel.getRewardPointTransaction().setAvailablePoints("9,000,000");
        }

        pReaderKernel.setAppResult(pApplicationResult);
        pReaderKernel.setTransactionID((pApplicationResult.getTransactionRequestID()));
        applicationResult = pApplicationResult;

        // The refund flag is tested before pre-auth, so a request with both is recorded as 106.
        TransactionDetailDAO transactionDetail = new TransactionDetailDAO();
        if (payment.isRefund()) {
            transactionDetail.setTransactionStatus(106);
        } else if (payment.isPreAuth()) {
            transactionDetail.setTransactionStatus(122);
            transactionDetail.setPreAuth(true);
        } else {
            transactionDetail.setTransactionStatus(100);
        }
        transactionDetail.setAmountAuthorized(pApplicationResult.getAmountAuthorized());
        transactionDetail.setAmountCashOutFee(pApplicationResult.getAmountCashOutFee());
        transactionDetail.setAmountCashOut(pApplicationResult.getAmountCashOut());
        transactionDetail.setApplicationLabel(pApplicationResult.getApplicationLabel());
        transactionDetail.setCardType(String.valueOf(pApplicationResult.getCardType()));
        transactionDetail.setMaskedPAN(pApplicationResult.getPan());
        transactionDetail.setCustomMaskedPAN(pApplicationResult.getCustomPan());
        transactionDetail.setCardHolderName(pApplicationResult.getCardHolderName());

        if (this.payment != null){
            transactionDetail.setItemDescription(this.payment.getItemDesc());
            if (this.payment.getReferenceNo() != null && this.payment.getReferenceNo().length() > 0) {
                transactionDetail.setReferenceNo(this.payment.getReferenceNo());
            }
        } else if (readerKernel != null) {
            transactionDetail.setItemDescription(readerKernel.getItemDesc());
            if (readerKernel.getReferenceNo() != null && readerKernel.getReferenceNo().length() > 0) {
                transactionDetail.setReferenceNo(readerKernel.getReferenceNo());
            }
        }

        // The record's date uses the configured DATETIME_FORMAT. buildSalesDetail expects that
        // format to be dd/MM/yyyy HH:mm:ss.
        SimpleDateFormat dtf = new SimpleDateFormat(AppEnvironment.getConfig().DATETIME_FORMAT(),
                Locale.ENGLISH);
        transactionDetail.setTransactionDate(dtf.format(new Date()));
        dtf = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        transactionDetail.setTransactionTime(dtf.format(new Date()));
        transactionDetail.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));

        transactionDetail.setTransactionID(pApplicationResult.getTransactionRequestID());
        transactionDetail.setInvoiceNumber(pApplicationResult.getInvoiceNumber());
        transactionDetail.setApprovalCode(pApplicationResult.getAuthCode());
        transactionDetail.setBatchNo(String.format(Locale.ENGLISH,"%06d", batchNo));
        transactionDetail.setTraceNo(pApplicationResult.getTraceNo());

        // The package is changed in place with the same fixed amounts as in processPayment, so its
        // first tier must exist.
        if ((this.payment != null && this.payment.getEppPackage() != null) || (readerKernel != null && readerKernel.getEppPackage() != null)) {
            EppPackageDAO eppPackage = readerKernel != null && readerKernel.getEppPackage() != null ? readerKernel.getEppPackage() : this.payment.getEppPackage();
            eppPackage.setFinalPaymentAmount("111.13");
            eppPackage.getEppTierList().get(0).setInstallAmount("111.11");

            transactionDetail.setEppPackage(eppPackage);
            transactionDetail.setEPP(true);

            pReaderKernel.setEppPackage(eppPackage);
        }

        if (this.payment != null && SSMobileCoreEnumType.PaymentModeType.fromModeId(this.payment.getPaymentModeId())
                == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRecurringPayment) {
            AppTerminalDAO appTerminal1 = new AppTerminalDAO();
            appTerminal1.setMerchantID(this.payment.getRecurringPaymentDAO().getRecurringMid());
            transactionDetail.setApplication(appTerminal1);

            transactionDetail.setReferenceId(this.payment.getRecurringPaymentDAO().getFrequency());
            transactionDetail.setDuration((this.payment.getRecurringPaymentDAO().getDuration() == null || this.payment.getRecurringPaymentDAO().getDuration().length() <= 0) ? "0" : this.payment.getRecurringPaymentDAO().getDuration());
        }

        // Non-recurring records get the default merchant and terminal pair here.
        if (transactionDetail.getApplication() == null) {
            AppTerminalDAO appTerminal = new AppTerminalDAO();
            appTerminal.setMerchantID("0909000093");
            appTerminal.setTerminalID("00000001");
            transactionDetail.setApplication(appTerminal);
        }

        transactionDetail.setPaymentModeId(CoreApplicationVO.getInstance().getPaymentModeID());
        // The reference from the request view replaces any reference taken from the stored payment
        // or kernel above, even when it is null.
        transactionDetail.setReferenceNo(payment.getReferenceNo());
        // Set before the void check below, which reads its payment mode and ID to find the
        // transaction to reverse.
        lastTransaction = transactionDetail;

        // A void looks up the earlier transaction by its own ID, which equals the original ID set
        // above. A voided refund becomes 107 without adjusting refundTotal or refundCount. Any other
        // voided entry becomes 102 and is taken back out of the sale totals.
        if (Objects.equals(lastTransaction.getPaymentModeId(), SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            TransactionDetailDAO voidedTransaction = transactionDetailMap.get(lastTransaction.getTransactionID());
            if (voidedTransaction != null) {
                if (voidedTransaction.getTransactionStatus() == 106) {
                    voidedTransaction.setTransactionStatus(107);
                } else {
                    voidedTransaction.setTransactionStatus(102);
                    voidedTransaction.setVoidAllowed(false);
                    // The status has already changed to 102 before this parse. A non-numeric
                    // stored amount therefore throws with the record marked voided but the totals
                    // unchanged.
                    totalAmount -= Double.parseDouble(voidedTransaction.getAmountAuthorized());
                    transactionCount--;
                    todaySalesTotal -= Double.parseDouble(voidedTransaction.getAmountAuthorized());
                }
                // The record was changed in place, so this put stores the same object under the
                // same key.
                transactionDetailMap.put(lastTransaction.getTransactionID(), voidedTransaction);
            }
        }

        // Only non-void results are stored in the map. Refunds count toward refundTotal and
        // refundCount. Pre-auths change no totals, and other results add to totalAmount,
        // transactionCount and todaySalesTotal.
        if (lastTransaction != null && !Objects.equals(lastTransaction.getPaymentModeId(), SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            // The HTML-unescaped item description from the input replaces the one copied from the
            // stored payment or kernel.
            lastTransaction.setItemDescription(StringCodecUtil.decodeEscapeHTML(inputKernel.getItemDesc()));
            // Stored under the result's request ID. A record with the same ID replaces the earlier
            // one, and the totals below are still added again.
            transactionDetailMap.put(pApplicationResult.getTransactionRequestID(), lastTransaction);
            if (lastTransaction.getTransactionStatus() == 106) {
                refundTotal += Double.parseDouble(lastTransaction.getAmountAuthorized());
                refundCount++;
            } else if (!lastTransaction.isPreAuth()) {
                totalAmount += Double.parseDouble(lastTransaction.getAmountAuthorized());
                transactionCount++;
                todaySalesTotal += Double.parseDouble(lastTransaction.getAmountAuthorized());
            }
        }

        // The counter moves once per call, including void calls and calls that returned
        // MID_SELECTION.
        invoiceCounter++;

        // Per-transaction state is cleared, but lastTransaction stays pointing at the record just
        // stored.
        this.payment = null;
        readerKernel = null;
        magStripePayment = null;

        return pReaderKernel;
    }

    /**
     * Some steps required to perform for EMV transaction.
     * @param parameters EMV data.
     * @return Result object.
     */
    private Object prepareReaderKernel(Object parameters) {
        PaymentReaderKernelDAO readerKernel = (PaymentReaderKernelDAO) parameters;
        // The contactless type is copied onto this.readerKernel without a null check, so a kernel
        // must have been stored by startReaderKernelEmv. processPayment then uses it for the
        // sign-required rule and reads the card from the reader because serviceType is the result
        // step.
        if (readerKernel.getContactlessCVMType() != null) {
            contactless = true;
            this.readerKernel.setContactlessCVMType(readerKernel.getContactlessCVMType());
        }

        return processPayment(parameters);
    }


    /**
     * Answers QR inquiry and pre-inquiry polls. The approval always has status 100 and uses the
     * six-digit counter as STAN and request ID. A sale record is stored and counted only when
     * toQrStart left qrSalePending set.
     */
    @SuppressWarnings("unchecked")
    private Object toQrInquiry(Object baseServiceDAO) {
        loggedIn = true;

        QRInquiryDAO reqQRInquiryDAO = (QRInquiryDAO)baseServiceDAO;

        QRInquiryDAO qrInquiryDAO = new QRInquiryDAO();
        if(loggedIn) {
            qrInquiryDAO.setTraceNo(reqQRInquiryDAO.getTraceNo());
            qrInquiryDAO.setQrId(reqQRInquiryDAO.getQrId());
            qrInquiryDAO.setDatetime(reqQRInquiryDAO.getDatetime());
            // The payment mode comes from the last QR start, scan or refund, not from the inquiry
            // request.
            qrInquiryDAO.setPaymentModeId(qrPaymentModeId);

            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionStatus(100);
            transactionDetailDAO.setAmountAuthorized(amount);
            transactionDetailDAO.setQrId(qrId);
            transactionDetailDAO.setPaymentModeId(qrPaymentModeId);
            transactionDetailDAO.setItemDescription(qrItemDescription);
            transactionDetailDAO.setReferenceNo(reqQRInquiryDAO.getReferenceNo());

            AppTerminalDAO application = new AppTerminalDAO();
            // QR records use their own fixed merchant and terminal pair, which differs from the
            // default pair on card and QR refund records.
            application.setMerchantID("800010000000001");
            application.setTerminalID("00000001");
            transactionDetailDAO.setApplication(application);

            ApplicationResultDAO approval = new ApplicationResultDAO();
            approval.setAmountAuthorized(amount);
            // STAN and request ID are both the current counter, so the record's key has six
            // digits, for example "000012". Polls with no pending sale do not advance the counter
            // and repeat the same ID. The poll that records a sale advances it, so a later poll
            // reports the next number instead.
            approval.setStan(String.format(Locale.ENGLISH,"%06d", invoiceCounter)); //mock stan code
            transactionDetailDAO.setTransactionDate((new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH)).format(new Date()));
            approval.setTransactionRequestID(String.format(Locale.ENGLISH,"%06d", invoiceCounter));
            StatusDAO status1 = new StatusDAO();
            status1.setCode(String.valueOf(100));
            approval.setStatus(status1);
            transactionDetailDAO.setTransactionTime((new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH)).format(new Date()));
            transactionDetailDAO.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            transactionDetailDAO.setTransactionID(approval.getTransactionRequestID());
            qrInquiryDAO.setTransactionID(approval.getTransactionRequestID());

            //------------save to list
            lastTransaction = transactionDetailDAO;
            // The pending sale is stored, added to the sales totals, and the counter advanced, all
            // in one step. Clearing the flag stops later polls for the same code from counting it
            // again.
            if(qrSalePending) {
                transactionDetailMap.put(approval.getTransactionRequestID(),transactionDetailDAO);
                totalAmount+=Double.parseDouble(lastTransaction.getAmountAuthorized());
                transactionCount++;
                todaySalesTotal+=Double.parseDouble(lastTransaction.getAmountAuthorized());
                invoiceCounter++;
                qrSalePending = false;
            }

            //------------------ New Approval
            qrInquiryDAO.setApproval(approval);

            //------------------ New Details
            TransactionDetailDAO transactionDetailDAO2 = new TransactionDetailDAO();
            // The reply's copy carries a display-formatted amount, while the stored record keeps
            // the raw string that the totals and settlement parse.
            transactionDetailDAO2.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(amount));
            transactionDetailDAO2.setTransactionID(transactionDetailDAO.getTransactionID());
            transactionDetailDAO2.setItemDescription(transactionDetailDAO.getItemDescription());
            transactionDetailDAO2.setPaymentModeId(transactionDetailDAO.getPaymentModeId());
            transactionDetailDAO2.setTransactionDate(transactionDetailDAO.getTransactionDate());
            transactionDetailDAO2.setTransactionTime(transactionDetailDAO.getTransactionTime());
            transactionDetailDAO2.setQrId(transactionDetailDAO.getQrId());
            transactionDetailDAO2.setTransactionStatus(transactionDetailDAO.getTransactionStatus());

            qrInquiryDAO.setTransactionDetail(transactionDetailDAO2);

        } else {
            qrInquiryDAO.setApproval(new ApplicationResultDAO());
            qrInquiryDAO.getApproval().setStatus(new StatusDAO());
            qrInquiryDAO.getApproval().getStatus().setCode(String.valueOf(102));
        }

        //-----------qr_inquiry mock demo------------

        return qrInquiryDAO;
    }

    /**
     * Answers a QR refund. It stores a status-106 record under the six-digit counter, adds it to
     * the refund totals, and returns an approval with status 106. Fields set early in the reply,
     * such as QR ID and trace number, are replaced by request values further down.
     */
    @SuppressWarnings("unchecked")
    private Object toQrRefund(Object baseServiceDAO) {
        busy = true;

        QRRefundDAO reqQrRefundDAO = (QRRefundDAO)baseServiceDAO;

        QRRefundDAO qrRefundDAO = new QRRefundDAO();
        // The refund amount is kept in the shared amount field, which a later toQrInquiry also
        // reads.
        amount = reqQrRefundDAO.getAmount();
        String partialToken = UUID.randomUUID().toString();
        // The generated QR ID goes to the stored record. The reply's QR ID is later replaced with
        // the request's QR ID.
        qrId = partialToken.substring(0, 7) + partialToken.substring(9, 12);
        qrRefundDAO.setAmount(reqQrRefundDAO.getAmount());
        qrRefundDAO.setQrId(qrId);
        // A counter-based trace number is set first, then replaced with the request's trace number
        // a few lines below.
        qrRefundDAO.setTraceNo(String.format(Locale.ENGLISH,"%06d", invoiceCounter));
        qrRefundDAO.setDatetime(reqQrRefundDAO.getDatetime());

        qrPaymentModeId = reqQrRefundDAO.getPaymentModeId();

        if(busy) {
            qrRefundDAO.setTraceNo(reqQrRefundDAO.getTraceNo());
            // The six-digit counter becomes the transaction ID, the request ID and the map key for
            // this refund.
            qrRefundDAO.setTransactionID(String.format(Locale.ENGLISH,"%06d", invoiceCounter)); //stan code
            qrRefundDAO.setQrId(reqQrRefundDAO.getQrId());
            qrRefundDAO.setDatetime(reqQrRefundDAO.getDatetime());
            qrRefundDAO.setTransactionRequestID(qrRefundDAO.getTransactionID());
            qrRefundDAO.setPaymentModeId(qrPaymentModeId);

            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionStatus(106);
            transactionDetailDAO.setAmountAuthorized(amount);
            transactionDetailDAO.setQrId(qrId);
            transactionDetailDAO.setTransactionDate((new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH)).format(new Date()));

            AppTerminalDAO application = new AppTerminalDAO();
            application.setMerchantID("0909000093");
            application.setTerminalID("00000001");
            transactionDetailDAO.setApplication(application);

            //------------------ New Approval
            ApplicationResultDAO approval = new ApplicationResultDAO();
            approval.setAmountAuthorized(amount);
            approval.setAmount(amount);
            // The approval carries the batch number in the same %06d form as card records.
            approval.setBatchNumber(String.format(Locale.ENGLISH,"%06d", batchNo));
            approval.setTransactionRequestID(qrRefundDAO.getTransactionRequestID());
            transactionDetailDAO.setTransactionTime((new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH)).format(new Date()));
            transactionDetailDAO.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            transactionDetailDAO.setTransactionID(approval.getTransactionRequestID());
            transactionDetailDAO.setPaymentModeId(qrPaymentModeId);

            //------------save to list
            lastTransaction = transactionDetailDAO;
            transactionDetailMap.put(qrRefundDAO.getTransactionRequestID(), transactionDetailDAO);
            // Refunds add to refundTotal and refundCount only and leave totalAmount and
            // transactionCount untouched. A non-numeric amount throws after the map put, leaving
            // the entry stored but uncounted.
            refundTotal+=Double.parseDouble(lastTransaction.getAmountAuthorized());
            refundCount++;

            //----------- Approval Status
            StatusDAO status = new StatusDAO();
            // Approval status 106 matches the record's refund status. Sales history and settlement
            // both use that value to treat the entry as a refund.
            status.setCode(String.valueOf(106));
            approval.setStatus(status);

            qrRefundDAO.setApproval(approval);

            //------------------ New Details
            TransactionDetailDAO transactionDetailDAO2 = new TransactionDetailDAO();
            // The reply's amount fields carry the display-formatted amount. The stored record
            // keeps the raw string.
            transactionDetailDAO2.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(amount));
            transactionDetailDAO2.setAmount(transactionDetailDAO2.getAmountAuthorized());
            transactionDetailDAO2.setTransactionID(transactionDetailDAO.getTransactionID());
            transactionDetailDAO2.setTransactionDate(transactionDetailDAO.getTransactionDate());
            transactionDetailDAO2.setTransactionTime(transactionDetailDAO.getTransactionTime());

            transactionDetailDAO2.setPaymentModeId(transactionDetailDAO.getPaymentModeId());
            transactionDetailDAO2.setQrId(transactionDetailDAO.getQrId());
            transactionDetailDAO2.setTransactionStatus(transactionDetailDAO.getTransactionStatus());

            qrRefundDAO.setTransactionDetail(transactionDetailDAO2);
            // The counter moves only after the refund has been stored and counted, so the reply's
            // IDs and the record key agree.
            invoiceCounter++;
        } else {
            qrRefundDAO.setApproval(new ApplicationResultDAO());
            qrRefundDAO.getApproval().setStatus(new StatusDAO());
            qrRefundDAO.getApproval().getStatus().setCode(String.valueOf(102));
        }

        //-----------qr_refund mock demo------------
        return qrRefundDAO;
    }

    /**
     * Unlike a QR start, a scan is recorded at once, without waiting for an inquiry, and
     * qrSalePending plays no part.
     */
    private Object toQrScan(Object baseServiceDAO) {
        // As in toQrInquiry, the flag is set true just before it is tested. The approval gets
        // status 100 and the six-digit counter as its request ID and map key.
        loggedIn = true;

        QRScanDAO reqQRScanDAO = (QRScanDAO)baseServiceDAO;

        //----- parameter list-----
        amount = reqQRScanDAO.getAmount();
        String partialToken = UUID.randomUUID().toString();
        // A new random QR ID replaces the one held from any earlier QR call, and it is stored on
        // the record.
        qrId = partialToken.substring(0, 7) + partialToken.substring(9, 12);

        qrPaymentModeId = reqQRScanDAO.getPaymentModeId();
        // Item description and mode go into the shared fields, so a later inquiry reuses them.
        qrItemDescription = reqQRScanDAO.getItemDesc();

        QRScanDAO qrScanDAO = new QRScanDAO();
        if(loggedIn) {
            // The request's QR ID is placed in the reply first and replaced with the generated one
            // after the record is stored.
            qrScanDAO.setQrId(reqQRScanDAO.getQrId());
            qrScanDAO.setDatetime(reqQRScanDAO.getDatetime());
            qrScanDAO.setPaymentModeId(qrPaymentModeId);

            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionStatus(100);
            transactionDetailDAO.setAmountAuthorized(amount);
            transactionDetailDAO.setQrId(qrId);
            transactionDetailDAO.setPaymentModeId(qrPaymentModeId);
            transactionDetailDAO.setItemDescription(qrItemDescription);
            transactionDetailDAO.setReferenceNo(reqQRScanDAO.getReferenceNo());

            AppTerminalDAO application = new AppTerminalDAO();
            // Scan records use the same QR merchant and terminal pair as inquiry records.
            application.setMerchantID("800010000000001");
            application.setTerminalID("00000001");
            transactionDetailDAO.setApplication(application);

            ApplicationResultDAO approval = new ApplicationResultDAO();
            approval.setAmountAuthorized(amount);
            transactionDetailDAO.setTransactionDate((new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH)).format(new Date()));

            approval.setTransactionRequestID(String.format(Locale.ENGLISH,"%06d", invoiceCounter)); //stan code
            StatusDAO status = new StatusDAO();
            status.setCode(String.valueOf(100));
            approval.setStatus(status);

            transactionDetailDAO.setTransactionTime((new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH)).format(new Date()));
            transactionDetailDAO.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            transactionDetailDAO.setTransactionID(approval.getTransactionRequestID());
            qrScanDAO.setTransactionID(approval.getTransactionRequestID());

            //------------save to list
            lastTransaction = transactionDetailDAO;
            // The sale is stored and added to totalAmount, transactionCount and todaySalesTotal
            // immediately. A non-numeric amount throws after the put, leaving the record stored
            // but uncounted.
            transactionDetailMap.put(approval.getTransactionRequestID(),transactionDetailDAO);
            totalAmount+=Double.parseDouble(lastTransaction.getAmountAuthorized());
            transactionCount++;
            todaySalesTotal+=Double.parseDouble(lastTransaction.getAmountAuthorized());
            // The counter moves after the record is stored, so the next QR or card ID uses the
            // next number.
            invoiceCounter++;

            qrScanDAO.setQrId(qrId);
            qrScanDAO.setApproval(approval);

            //------------------ New Details
            TransactionDetailDAO transactionDetailDAO2 = new TransactionDetailDAO();
            transactionDetailDAO2.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(amount));
            transactionDetailDAO2.setTransactionID(transactionDetailDAO.getTransactionID());
            transactionDetailDAO2.setItemDescription(transactionDetailDAO.getItemDescription());
            transactionDetailDAO2.setPaymentModeId(transactionDetailDAO.getPaymentModeId());
            transactionDetailDAO2.setTransactionDate(transactionDetailDAO.getTransactionDate());
            transactionDetailDAO2.setTransactionTime(transactionDetailDAO.getTransactionTime());
            transactionDetailDAO2.setQrId(transactionDetailDAO.getQrId());
            transactionDetailDAO2.setTransactionStatus(transactionDetailDAO.getTransactionStatus());
            qrScanDAO.setTransactionDetail(transactionDetailDAO2);

        } else {
            qrScanDAO.setApproval(new ApplicationResultDAO());
            qrScanDAO.getApproval().setStatus(new StatusDAO());
            qrScanDAO.getApproval().getStatus().setCode(String.valueOf(102));
        }
        return qrScanDAO;
    }

    /**
     * Opens a QR sale. The amount, mode, description and a new QR ID go into shared fields, and
     * qrSalePending is set so the next inquiry records the sale. Two starts before an inquiry
     * record only one sale, with the later amount.
     */
    private Object toQrStart(Object baseServiceDAO) {
        QRStartDAO reqQRStartDAO = (QRStartDAO)baseServiceDAO;

        //----- parameter list-----
        amount = reqQRStartDAO.getAmount();
        String partialToken = UUID.randomUUID().toString();
        qrId = partialToken.substring(0, 7) + partialToken.substring(9, 12);
        qrPaymentModeId = reqQRStartDAO.getPaymentModeId();
        qrItemDescription = reqQRStartDAO.getItemDesc();

        QRStartDAO qrStartDAO = new QRStartDAO();
        qrStartDAO.setPaymentModeId(reqQRStartDAO.getPaymentModeId());
        qrStartDAO.setAmount(reqQRStartDAO.getAmount());
        qrStartDAO.setQrId(qrId);
        // The barcode data is the decimal string of a random double below 2^32, so it changes on
        // every start.
        qrStartDAO.setBarcodeData(String.valueOf((Math.random() * Math.pow(2, 32))));
        // The trace number uses the counter without advancing it. The counter moves only when the
        // later inquiry records the sale.
        qrStartDAO.setTraceNo(String.format(Locale.ENGLISH, "%06d", invoiceCounter)); //mock
        qrStartDAO.setQrExpireTime(10);
        qrStartDAO.setQrInquiryTime(4);

        qrSalePending = true;

        //-----------qr_start mock demo-----------

        return qrStartDAO;
    }

    /**
     * Echoes user and developer IDs and always reports an existing user.
     */
    private Object toRegistration(Object baseServiceDAO) {
        RegistrationDAO reqRegistrationDAO = (RegistrationDAO)baseServiceDAO;

        RegistrationDAO registrationDAO = new RegistrationDAO();
        registrationDAO.setUserID(reqRegistrationDAO.getUserID());
        registrationDAO.setDeveloperID(reqRegistrationDAO.getDeveloperID());
        registrationDAO.setNewUser(false);

        return registrationDAO;
    }

    /**
     * Returns fixed sample settlement figures and per-type lines. Only the shop name comes from
     * stored user data; the recorded transactions and totals are not used. Receipt date and time
     * are both the full Date.toString text.
     */
    private Object buildSettlementReceipt(Object baseServiceDAO) {

        SettlementReceiptDAO settlementReceiptDAO = new SettlementReceiptDAO();
        settlementReceiptDAO.setReceiptDate(new Date().toString());
        settlementReceiptDAO.setReceiptTime(new Date().toString());

        settlementReceiptDAO.setTotalAmount("180");
        settlementReceiptDAO.setTotalTransactionCount(2);
        settlementReceiptDAO.setTotalQRSaleAmount("12");
        settlementReceiptDAO.setTotalQRSaleCount(2);
        settlementReceiptDAO.setTotalVoidedAmount("180");
        settlementReceiptDAO.setTotalVoidedTransactionCount(1);
        settlementReceiptDAO.setTotalQRVoidAmount("2");
        settlementReceiptDAO.setTotalQRVoidCount(1);
        settlementReceiptDAO.setTotalQRPendingAmount("25");
        settlementReceiptDAO.setTotalQRPendingCount(2);

        settlementReceiptDAO.setShopName(SSMobileMPOSCoreUserDataHandler
                .getInstance().getShopName());

        List<SettlementReceiptDetailDAO> settlementDetailList = new ArrayList<SettlementReceiptDetailDAO>();

        SettlementReceiptDetailDAO settlementVisaDetailDAO = new SettlementReceiptDetailDAO();
        settlementVisaDetailDAO.setTransactionType("Visa");
        settlementVisaDetailDAO.setTransactionCount(1);
        settlementVisaDetailDAO.setAmount("1000");
        settlementVisaDetailDAO.setVoidTransactionCount(1);
        settlementVisaDetailDAO.setVoidAmount("1005");
        settlementDetailList.add(settlementVisaDetailDAO);

        SettlementReceiptDetailDAO settlementMasterDetailDAO = new SettlementReceiptDetailDAO();
        settlementMasterDetailDAO.setTransactionType("Master");
        settlementMasterDetailDAO.setTransactionCount(1);
        settlementMasterDetailDAO.setAmount("1010");
        settlementMasterDetailDAO.setVoidTransactionCount(1);
        settlementMasterDetailDAO.setVoidAmount("1015");
        settlementDetailList.add(settlementMasterDetailDAO);

        SettlementReceiptDetailDAO settlementDebitDetailDAO = new SettlementReceiptDetailDAO();
        settlementDebitDetailDAO.setTransactionType("MyDebit");
        settlementDebitDetailDAO.setTransactionCount(1);
        settlementDebitDetailDAO.setAmount("1020");
        settlementDebitDetailDAO.setVoidTransactionCount(1);
        settlementDebitDetailDAO.setVoidAmount("1025");
        settlementDetailList.add(settlementDebitDetailDAO);

        SettlementReceiptDetailDAO settlementDetailDAO = new SettlementReceiptDetailDAO();
        settlementDetailDAO.setTransactionType("IPP");
        settlementDetailDAO.setTransactionCount(1);
        settlementDetailDAO.setAmount("1030");
        settlementDetailDAO.setVoidTransactionCount(1);
        settlementDetailDAO.setVoidAmount("1035");
        settlementDetailList.add(settlementDetailDAO);

        settlementReceiptDAO.setSettlementDetailList(settlementDetailList);

        return settlementReceiptDAO;
    }

    /**
     * The OTP request's contents are not read. The reply carries only the stored session key.
     */
    private Object toOtp(Object baseServiceDAO) {
        OTPDAO reqOTPDao = (OTPDAO)baseServiceDAO;

        BaseServiceDAO baseService = new OTPDAO();
        baseService.setSessionKey(sessionKey);

        return baseService;
    }

    /**
     * Echoes email and user ID. No PIN is generated or checked.
     */
    private Object toResetPin(Object baseServiceDAO) {
        ResetPINDAO reqResetPinDAO = (ResetPINDAO)baseServiceDAO;

        ResetPINDAO resetPINDAO = new ResetPINDAO();
        resetPINDAO.setEmail(reqResetPinDAO.getEmail());
        resetPINDAO.setUserID(reqResetPinDAO.getUserID());

        return resetPINDAO;
    }

    // Resolves the card type id from the PAN prefix, or from the scheme name when the PAN is masked.
    private int detectCardTypeId(String partialPan, String scheme) {
        int cardTypeId = CardType.CardTypeUnknown.getId();

        // The PAN must have at least two characters, or substring throws. The scheme text is used
        // only for masked PANs and for the mada and eftpos fallbacks at the end, and it must be
        // non-null on those paths.
        String firstDigit = partialPan.substring(0, 1);
        String twoDigits = partialPan.substring(0, 2);

        // A PAN starting with '*' is matched on the lower-cased scheme name in a fixed order. mccs
        // is tested first, so a label that contains both mccs and another scheme name gives
        // CardTypeMccs.
        if(firstDigit.equalsIgnoreCase("*")) {
            scheme = scheme.toLowerCase();

            if(scheme.contains("mccs")) {
                cardTypeId = CardType.CardTypeMccs.getId();
            } else if (scheme.contains("visa")) {
                cardTypeId = CardType.CardTypeVisa.getId();
            } else if (scheme.contains("master")) {
                cardTypeId = CardType.CardTypeMaster.getId();
            } else if (scheme.contains("american")) {
                cardTypeId = CardType.CardTypeAmex.getId();
            } else if (scheme.contains("jcb")) {
                cardTypeId = CardType.CardTypeJcb.getId();
            } else if (scheme.contains("unionpay")) {
                cardTypeId = CardType.CardTypeUnionPay.getId();
            } else if (scheme.contains("discover")) {
                cardTypeId = CardType.CardTypeDiscover.getId();
            } else if (scheme.contains("mada")) {
                cardTypeId = CardType.CardTypeMada.getId();
            } else if (scheme.contains("eftpos")) {
                cardTypeId = CardType.CardTypeEftpos.getId();
            } else {
                // unsupported
            }
        }
        else if (firstDigit.equalsIgnoreCase("4")) {
            // A leading 4 counts only with 13 or 16 digits. A 15-digit PAN starting with 4 stays
            // CardTypeUnknown and does not fall through to the scheme fallbacks.
            if(partialPan.length() == 13 || partialPan.length() == 16) {
                cardTypeId = CardType.CardTypeVisa.getId();
            } else {
                // unsupported
            }
        } else if (Integer.valueOf(twoDigits) >= 51 && Integer.valueOf(twoDigits) <= 55) {
            if(partialPan.length() == 16)
                cardTypeId = CardType.CardTypeMaster.getId();
            else {
                // unsupported
            }
        } else if (twoDigits.equalsIgnoreCase("34") || twoDigits.equalsIgnoreCase("37")) {
            if(partialPan.length() == 16) {
                cardTypeId = CardType.CardTypeAmex.getId();
            } else {
                // unsupported
            }
        } else if (twoDigits.equalsIgnoreCase("35")) {
            if(partialPan.length() == 16)
                cardTypeId = CardType.CardTypeJcb.getId();
            else {
                // unsupported
            }
        } else if (twoDigits.equalsIgnoreCase("62")) {
            if(partialPan.length() == 16)
                cardTypeId = CardType.CardTypeUnionPay.getId();
            else {
                // unsupported
            }
        } else if (twoDigits.equalsIgnoreCase("60")) {
            if(partialPan.length() == 16)
                cardTypeId = CardType.CardTypeDiscover.getId();
            else {
                // unsupported
            }
        } else if (scheme.toLowerCase().contains("mada")) {
            cardTypeId = CardType.CardTypeMada.getId();
        } else if (scheme.toLowerCase().contains("eftpos")) {
            cardTypeId = CardType.CardTypeEftpos.getId();
        } else {
            // unsupported
        }

        return cardTypeId;
    }

    /**
     * Copies service name, serial number and the coupon fields into a new reply, with the reader
     * type fixed to Bluepad. getCashCouponDAO must be non-null.
     */
    private Object toCashCouponService(Object baseServiceDAO) {
        CashCouponServiceDAO reqCashCouponServiceDAO = (CashCouponServiceDAO)baseServiceDAO;

        CashCouponServiceDAO cashCouponServiceDAO = new CashCouponServiceDAO();
        CashCouponDAO cashCouponDAO = new CashCouponDAO();

        cashCouponServiceDAO.setServiceName(reqCashCouponServiceDAO.getServiceName());
        cashCouponServiceDAO.setReaderSerialNo(reqCashCouponServiceDAO.getReaderSerialNo());
        cashCouponServiceDAO.setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad.getReaderTypeValue());
        cashCouponServiceDAO.setSessionKey(sessionKey);

        cashCouponDAO.setAmount(reqCashCouponServiceDAO.getCashCouponDAO().getAmount());
        cashCouponDAO.setCurrencyCode(reqCashCouponServiceDAO.getCashCouponDAO().getCurrencyCode());
        cashCouponDAO.setPartnerCode(reqCashCouponServiceDAO.getCashCouponDAO().getPartnerCode());
        cashCouponDAO.setPhone(reqCashCouponServiceDAO.getCashCouponDAO().getPhone());
        cashCouponDAO.setTerminalAccountId(reqCashCouponServiceDAO.getCashCouponDAO().getTerminalAccountId());

        cashCouponServiceDAO.setCashCouponDAO(cashCouponDAO);

        return cashCouponServiceDAO;
    }

    /**
     * From the incoming model only user ID, PIN and notification token are kept. Everything else
     * comes from the fixed sample builders, with login mode 20 and first-time login set. All login
     * paths that use this method therefore return the same lists.
     */
    private LoginModelDAO buildLoginModel(LoginModelDAO loginModelDAO) {
        LoginModelDAO loginModelDAO1 = new LoginModelDAO();

        loginModelDAO1.setUserID(loginModelDAO.getUserID());
        loginModelDAO1.setUserPIN(loginModelDAO.getUserPIN());

        loginModelDAO1.setLoginMode(20);

        loginModelDAO1.setApplicationList(getApplicationList());
        loginModelDAO1.setParameterList(createParameterList());
        loginModelDAO1.setPaymentSettingsList(buildPaymentSettings());
        loginModelDAO1.setQuickAmountList(getQuickAmounts());
        loginModelDAO1.setRecurringMidList(getTestIdentifiers());
        loginModelDAO1.setSerialNoList(getTestMerchantIds());
        loginModelDAO1.setFeatureList(getFlagValues());
        loginModelDAO1.setNotificationToken(loginModelDAO.getNotificationToken());
        loginModelDAO1.setPaymentMethodList(buildPaymentMethods());
        loginModelDAO1.setSupportedDeviceList(getFeatureSupportMap());
        loginModelDAO1.setSupportedCardSchemes("0|1|2|3|28");

        loginModelDAO1.setTID("12345600");
        loginModelDAO1.setMID("1000005452123525");
        loginModelDAO1.setFirstTimeLogin(true);
        loginModelDAO1.setSurchargeSettingList(createDefaultSurcharges());
        loginModelDAO1.setCountryCode("0458");
        loginModelDAO1.setCurrencyCodeList(getCurrencySymbols());
        loginModelDAO1.setMobileNo("0123456789");
        loginModelDAO1.setEmail("merchant@merchant.example");
        loginModelDAO1.setSendTo("testing@mail.example");

        return loginModelDAO1;
    }


    /**
     * The first null test avoids locking once the instance exists. The second test, made while
     * holding the class lock, stops two racing threads from both constructing, which would trip
     * the constructor's assertion.
     */
    public static CardPaymentProcessor getInstance() {
        if (instance == null) {
            synchronized (CardPaymentProcessor.class) {
                if (instance == null) instance = new CardPaymentProcessor();
            }
        }
        return instance;
    }

    // Builds a locally approved magstripe result and records it as the pending transaction
    private ApplicationResultDAO buildMagStripeResult(PaymentMagStripeDAO request,
                                                      PaymentMagStripeDAO response) {
        String track2 = request.getMagstripeData();
        CreditCardInfoVO cardInfo = CreditCardHandler.getInstance().parseMagStripeData(track2);

        ApplicationResultDAO card = new ApplicationResultDAO();
        card.setStatus(new StatusDAO());
        card.getStatus().setCode(String.valueOf(100));
        card.getStatus().setMessage("Approved");
        // The status is always 100 "Approved" here, even for a magstripe refund. The refund status
        // 106 goes only on the pending record below.
        card.setAmountAuthorized(request.getAmount());
        card.setAmountTip(request.getAmountTip());
        card.setAmountSurcharge(request.getAmountSurcharge());
        card.setAmountCashOut(request.getAmountCashOut());
        card.setInvoiceNumber(String.format(Locale.ENGLISH, "%06d", invoiceCounter));

        // Same auth code rule as the EMV paths, giving a value from 1 to 999999 padded to six
        // digits.
        int authRand = (int) (Math.random() * Math.pow(2.0, 32.0) % 999999.0 + 1.0);
        card.setAuthCode(String.format(Locale.ENGLISH, "%06d", authRand));
        card.setTraceNo(String.format(Locale.ENGLISH, "%06d", invoiceCounter));
        // Every non-bizcard swipe requires a signature. Bizcard swipes never do.
        card.setSignRequired(!request.isBizcardPayment());

        if (cardInfo != null) {
            card.setPan(StringFormatUtil.formatCardNo(cardInfo.getPrimaryAcctNo(), 0, 4, '*'));
            card.setCustomPan(StringFormatUtil.formatCardNo(cardInfo.getPrimaryAcctNo(), 6, 4, '*'));
            card.setCardHolderName(cardInfo.getCardHolderName());
            card.setApplicationLabel(cardInfo.getApplicationLabel());
            card.setCardType(cardInfo.getCardType()!=null ? Integer.parseInt(cardInfo.getCardType()) : detectCardTypeId(cardInfo.getPrimaryAcctNo(), cardInfo.getApplicationLabel()));
            // When the parsed card has no label, the name is taken from the CardType matching the
            // detected id.
            if (card.getApplicationLabel() == null) {
                card.setApplicationLabel(CardType.fromId(card.getCardType()).getName());
            }
        } else {
            card.setPan("************6014");
            card.setCustomPan("492159******6014");
            card.setCardHolderName("Alex Sample");
            card.setApplicationLabel("Visa");
            card.setCardType(CardType.CardTypeVisa.getId());
        }

        if (request.isUnionPay()) card.setCardType(CardType.CardTypeUnionPay.getId());

        SimpleDateFormat fmt = new SimpleDateFormat("ddMMyy", Locale.ENGLISH);
        Date now = new Date();
        // The request ID is built from terminal ID, ddMMyy date and counter, and goes on the
        // response object. When onPinResponse passes the same object as request and response, its
        // own IDs are updated.
        response.setTransactionRequestID(String.format(Locale.ENGLISH, "%s%s%06d",
                SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID(),
                fmt.format(now), invoiceCounter));
        response.setTransactionID(response.getTransactionRequestID());

        // A balance check builds no record and does not advance the counter, so the next request
        // reuses the same number.
        if (serviceType != MposEnumTypes.CoreServiceType.CoreServiceTypeCheckBalance) {
            TransactionDetailDAO txn = new TransactionDetailDAO();
            // Refund status is decided by the current service type, not by a flag on the request.
            if (serviceType == MposEnumTypes.CoreServiceType.CoreServiceTypeRefundMagStripe) {
                txn.setTransactionStatus(106);
            } else if (request.isPreAuth()) {
                txn.setTransactionStatus(122);
                txn.setPreAuth(true);
            } else {
                txn.setTransactionStatus(100);
            }

            txn.setAmountAuthorized(card.getAmountAuthorized());
            txn.setAmountCashOutFee(card.getAmountCashOutFee());
            txn.setAmountCashOut(card.getAmountCashOut());
            txn.setApplicationLabel(card.getApplicationLabel());
            txn.setMaskedPAN(card.getPan());
            txn.setCustomMaskedPAN(card.getCustomPan());
            txn.setCardType(String.valueOf(card.getCardType()));
            txn.setCardHolderName(card.getCardHolderName());
            txn.setTransactionDate(new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH).format(new Date()));
            txn.setTransactionTime(new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH).format(new Date()));
            txn.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            txn.setTransactionID(response.getTransactionRequestID());
            txn.setInvoiceNumber(card.getInvoiceNumber());
            txn.setApprovalCode(card.getAuthCode());
            txn.setBatchNo(String.format(Locale.ENGLISH, "%06d", batchNo));
            txn.setTraceNo(card.getTraceNo());
            AppTerminalDAO app = new AppTerminalDAO();
            app.setMerchantID("0909000093");
            app.setTerminalID("00000001");
            txn.setApplication(app);

            if (request.isBizcardPayment()) {
                // Bizcard records are forced to card type "6" and keep the due date and invoice
                // number from the request.
                txn.setCardType("6");
                txn.setBizcardPaymentDueDate(request.getPaymentDueDate());
                txn.setBizcardInvoiceNumber(request.getInvoiceNumber());
            }
            // The reference number comes from the response, which buildMagStripeResult filled from
            // the stored swipe before calling here.
            if (response.getReferenceNo() != null && response.getReferenceNo().length() > 0)
                txn.setReferenceNo(response.getReferenceNo());

            // The record stays pending. processConfirmPayment stores it in the map and adds it to
            // the totals.
            lastTransaction = txn;
            ++invoiceCounter;
        }
        return card;
    }

    /**
     * String.valueOf on a Class gives "class " followed by its full name. The message is therefore
     * that text, then the method name, then the error text, with no separator.
     */
    private SSError createInvalidRequestError(String method) {
        return new SSError("SSMobileMPOSCore", SSErrorType.SSErrorTypeApplication,
            String.valueOf(SSMobileMPOSCoreConstant.SSMOBILEMPOSCORE_SERVICE_ERRCD_MOBILE_UNEXPECTED_ERROR),
            null, String.valueOf(CoreServiceTask.class) + method + " error thrown: Invalid request object", null, null);
    }

    /**
     * The stored token is the user ID and the token joined by "|", for example "user|token".
     */
    private void storeSsoToken(GetSSOTokenModelDAO token) {
        String ssoToken = token.getUserID() + "|" + token.getSsoToken();
        SSMobileMPOSCoreUserDataHandler.getInstance().setSSOToken(ssoToken);
        AppEnvironment.getLogger().debug("SSO", "SSO token updated");
    }

    /**
     * Builds the standard login payload and then copies the request's SSO token onto it.
     */
    private Object processLogin(Object request) {
        LoginModelDAO login = (LoginModelDAO) request;
        ServiceDAO result = buildLoginModel(login);
        result.setSsoToken(login.getSsoToken());
        return result;
    }

    private Object getBlankValue() { return ""; }

    /**
     * Confirms the pending card payment. It stamps a receipt URL on lastTransaction, reverses or
     * commits it following the rules below, prepares the TC upload for a later request, and sets
     * the app-wide confirmed flag. lastTransaction must be set by an earlier payment step, since
     * it is dereferenced before any null check.
     */
    private Object processConfirmPayment(Object request) {
        ConfirmPaymentDAO confirm = (ConfirmPaymentDAO) request;
        ConfirmPaymentDAO result = new ConfirmPaymentDAO();
        result.setUserID(confirm.getUserID());
        result.setUdid(confirm.getUdid());
        result.setServiceName(confirm.getServiceName());
        result.setReaderSerialNo(confirm.getReaderSerialNo());
        result.setReaderType(confirm.getReaderType());
        result.setSessionKey(sessionKey);
        // The MD5 is computed when only the first six fields are set. Device, request ID, item
        // description and location added afterwards do not affect it.
        result.setMD5Hash(SSMobileMPOSCoreUtil.getInstance().generateMD5(result));
        result.setDevice(confirm.getDevice());
        result.setTransactionRequestID(confirm.getTransactionRequestID());
        result.setItemDesc(confirm.getItemDesc());
        result.setLongitude(confirm.getLongitude());
        result.setLatitude(confirm.getLatitude());
        result.setAltitude(confirm.getAltitude());
        result.setReceiptURL("https://receipts.example");
        result.setTransactionID(confirm.getTransactionRequestID());
        lastTransaction.setReceiptUrl(result.getReceiptURL());

        // The reply's detail carries only the transaction ID. Full details come from the sales
        // detail service.
        TransactionDetailDAO txnDetail = new TransactionDetailDAO();
        txnDetail.setTransactionID(confirm.getTransactionRequestID());
        result.setTransactionDetail(txnDetail);

        // A void confirm reverses the stored transaction found under the pending transaction's ID.
        // A refund (106) becomes 107 and leaves the totals alone. Anything else becomes 102, can
        // no longer be voided, and has its amount taken back out of the sales total, the count and
        // todaySalesTotal. Keep this in step with processVoidPayment.
        if (Objects.equals(lastTransaction.getPaymentModeId(), SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            TransactionDetailDAO existing = transactionDetailMap.get(lastTransaction.getTransactionID());
            if (existing != null) {
                if (existing.getTransactionStatus() == 106) existing.setTransactionStatus(107);
                else {
                    existing.setTransactionStatus(102);
                    existing.setVoidAllowed(false);
                    double amt = Double.parseDouble(existing.getAmountAuthorized());
                    totalAmount -= amt;
                    --transactionCount;
                    todaySalesTotal -= amt;
                }
                transactionDetailMap.put(lastTransaction.getTransactionID(), existing);
            }
        }

        // A non-void confirm stores the pending transaction under the request ID so that later
        // voids can find it. Refunds add to refundTotal and refundCount. Pre-auths are stored but
        // never counted. All other statuses add to the sales total, the count and todaySalesTotal.
        if (lastTransaction != null && !Objects.equals(lastTransaction.getPaymentModeId(),
            SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            lastTransaction.setItemDescription(StringCodecUtil.decodeEscapeHTML(result.getItemDesc()));
            transactionDetailMap.put(result.getTransactionRequestID(), lastTransaction);
            if (lastTransaction.getTransactionStatus() == 106) {
                refundTotal += Double.parseDouble(lastTransaction.getAmountAuthorized());
                ++refundCount;
            } else if (!lastTransaction.isPreAuth()) {
                totalAmount += Double.parseDouble(lastTransaction.getAmountAuthorized());
                ++transactionCount;
                todaySalesTotal += Double.parseDouble(lastTransaction.getAmountAuthorized());
            }
        }

        // Prepared here and returned unchanged by getTcUpload when the TC upload service is
        // called. It reuses this reply's MD5 and request ID.
        tcUpload = new TCUploadDAO();
        tcUpload.setUserID(result.getUserID());
        tcUpload.setUdid(result.getUdid());
        tcUpload.setServiceName("TC_ADVICE");
        tcUpload.setReaderSerialNo(result.getReaderSerialNo());
        tcUpload.setReaderType(result.getReaderType());
        tcUpload.setSessionKey(sessionKey);
        tcUpload.setMD5Hash(result.getMD5Hash());
        tcUpload.setTransactionRequestID(result.getTransactionRequestID());

        // Sets the app-wide confirmed flag, then waits 500 ms. An interrupt during the wait is
        // ignored.
        CoreApplicationVO.getInstance().setTransactionDidConfirmPayment(true);
        try { Thread.sleep(500); } catch (InterruptedException ignored) {}
        return result;
    }

    /**
     * Sales completion reuses buildResult, so a completion is recorded and counted like a host
     * call. It never requires a signature because the service type is not the V2 host call.
     */
    private Object processPassThrough(Object request) { return buildResult(request); }

    /**
     * Voids by the request's transaction ID. A stored refund becomes 107 with no change to totals;
     * any other stored entry becomes 102, can no longer be voided, and has its amount taken off
     * the sales totals. An unknown ID changes nothing. The MD5 is set after the 500 ms sleep, so
     * an interrupt returns a reply without it.
     */
    private Object processVoidPayment(Object request) {
        VoidPaymentModelDAO void_ = (VoidPaymentModelDAO) request;
        VoidPaymentModelDAO result = new VoidPaymentModelDAO();
        try {
            TransactionDetailDAO txn = transactionDetailMap.get(void_.getTransactionID());
            if (txn != null) {
                if (txn.getTransactionStatus() == 106) txn.setTransactionStatus(107);
                else {
                    txn.setTransactionStatus(102);
                    txn.setVoidAllowed(false);
                    double amt = Double.parseDouble(txn.getAmountAuthorized());
                    totalAmount -= amt;
                    --transactionCount;
                    todaySalesTotal -= amt;
                }
                transactionDetailMap.put(void_.getTransactionID(), txn);
            }
            Thread.sleep(500);
            result.setMD5Hash("MD5Hash");
        } catch (InterruptedException e) { e.printStackTrace(); }
        return result;
    }

    /**
     * Copies the form's email, phone and business name into a new reply with the reader type fixed
     * to Bluepad. getSendFormDAO must be non-null.
     */
    private Object processSendForm(Object request) {
        SendFormServiceDAO sendForm = (SendFormServiceDAO) request;
        SendFormServiceDAO result = new SendFormServiceDAO();
        SendFormDAO form = new SendFormDAO();
        result.setServiceName(sendForm.getServiceName());
        result.setReaderSerialNo(sendForm.getReaderSerialNo());
        result.setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad.getReaderTypeValue());
        result.setSessionKey(sessionKey);
        form.setEmail(sendForm.getSendFormDAO().getEmail());
        form.setPhone(sendForm.getSendFormDAO().getPhone());
        form.setBusinessName(sendForm.getSendFormDAO().getBusinessName());
        result.setSendFormDAO(form);
        return result;
    }

    private Object getPlaceholderValue() { return "dmFyIHggPSAxMDA7eD14KjI7"; }

    /**
     * Echoes service fields with the reader type fixed to Bluepad and attaches the fixed sample
     * release from createCouponRelease.
     */
    private Object processCouponRelease(Object request) {
        CouponReleaseServiceDAO rel = (CouponReleaseServiceDAO) request;
        CouponReleaseServiceDAO result = new CouponReleaseServiceDAO();
        result.setServiceName(rel.getServiceName());
        result.setReaderSerialNo(rel.getReaderSerialNo());
        result.setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad.getReaderTypeValue());
        result.setSessionKey(sessionKey);
        result.setCouponReleaseDAO(createCouponRelease());
        return result;
    }

    /**
     * Returns an empty reply after a 500 ms delay. The request is not read.
     */
    private Object processSendReceipt(Object request) {
        SendReceiptDAO resp = new SendReceiptDAO();
        try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
        return resp;
    }

    /**
     * Echoes service fields with the reader type fixed to Bluepad and attaches the fixed sample
     * update from createCouponUpdate.
     */
    private Object processCouponUpdate(Object request) {
        CouponUpdateServiceDAO up = (CouponUpdateServiceDAO) request;
        CouponUpdateServiceDAO result = new CouponUpdateServiceDAO();
        result.setServiceName(up.getServiceName());
        result.setReaderSerialNo(up.getReaderSerialNo());
        result.setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad.getReaderTypeValue());
        result.setSessionKey(sessionKey);
        result.setCouponUpdateDAO(createCouponUpdate());
        return result;
    }

    /**
     * Three sample applications. The first has no terminal or merchant ID; the other two carry
     * fixed pairs.
     */
    private List<AppTerminalDAO> getApplicationList() {
        List<AppTerminalDAO> appList = new ArrayList<>();
        AppTerminalDAO app1 = new AppTerminalDAO();
        app1.setApplicationName("VISA_MASTER");
        app1.setApplicationDescription("Visa Master 1");
        appList.add(app1);
        AppTerminalDAO app2 = new AppTerminalDAO();
        app2.setTerminalID("7826546255");
        app2.setMerchantID("0909000193");
        app2.setApplicationName("VISA_MASTER");
        app2.setApplicationDescription("Easy Payment Plan");
        appList.add(app2);
        AppTerminalDAO app3 = new AppTerminalDAO();
        app3.setTerminalID("7826546256");
        app3.setMerchantID("0909000194");
        app3.setApplicationName("VISA_MASTER");
        app3.setApplicationDescription("Visa Master 2");
        appList.add(app3);
        return appList;
    }

    /**
     * Returns the shared object built by the last processConfirmPayment, or null before any
     * confirm.
     */
    private Object getTcUpload(Object request) { return tcUpload; }

    /**
     * The coupon result depends on the request's amount through createCouponValidateResponse. The
     * other fields are echoed with the reader type fixed to Bluepad.
     */
    private Object processCouponValidate(Object request) {
        CouponValidateServiceDAO val = (CouponValidateServiceDAO) request;
        CouponValidateServiceDAO result = new CouponValidateServiceDAO();
        result.setServiceName(val.getServiceName());
        result.setReaderSerialNo(val.getReaderSerialNo());
        result.setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad.getReaderTypeValue());
        result.setSessionKey(sessionKey);
        result.setCouponValidateDAO(createCouponValidateResponse(val));
        return result;
    }

    private LogonModelDAO createLogonModel() {
        LogonModelDAO logon = new LogonModelDAO();
        logon.setTerminalAccountId("mus1");
        logon.setLoginLink("http://links.example/login");
        logon.setDefaultQuestionCode("BATMAN1");
        logon.setDefaultQuestion("Are you satisfied with our service?");
        logon.setDefaultAnswerType("BOOLEAN");
        logon.setQuestionCode("FPQ00001");
        logon.setQuestion("Are you satisfied with our service?");
        logon.setAnswerType("BOOLEAN");
        logon.setHasCampaign(true);
        return logon;
    }

    private Object processTodaySales(Object request) {
        TodaySalesModelDAO today = (TodaySalesModelDAO) request;
        TodaySalesModelDAO result = new TodaySalesModelDAO();
        // todaySalesTotal is kept in minor units and shown in major units, so 1250 is formatted as
        // 12.50. Settlement does not reset it.
        result.setTotalAmount(StringFormatUtil.formatNumber(todaySalesTotal / 100.0));
        return result;
    }

    /**
     * Settles the current batch. createSettlement runs first so the summary uses the totals and
     * map from before they are cleared. settlementCount is incremented after it, so the next
     * settlement gets a new ID.
     */
    private Object processCreditSettlement(Object request) {
        CreditSettlementDAO settlement = new CreditSettlementDAO();
        createSettlement();
        ++settlementCount;
        try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
        // Settlement clears the stored transactions, the sales total and the count. Refund totals,
        // todaySalesTotal, the invoice counter and the batch number carry over, and settlementCount
        // counts each call.
        transactionDetailMap.clear();
        totalAmount = 0.0;
        transactionCount = 0;
        return settlement;
    }

    /**
     * Returns fixed sample release values. Nothing is taken from the request.
     */
    private CouponReleaseDAO createCouponRelease() {
        CouponReleaseDAO rel = new CouponReleaseDAO();
        rel.setCouponCode("9b6cf43b-c7e8-4e13-98bc-c97723ee80bb");
        rel.setTransactionId("A0020183091758471510");
        rel.setAmount("1800");
        rel.setNetAmount("5000");
        rel.setCouponType("PERCENTAGE");
        rel.setCouponValue("2000");
        return rel;
    }

    /**
     * The MD5 covers only the six header fields set before it. The four reversal transaction IDs
     * are added afterwards and are not part of it.
     */
    private Object processUploadFailTrx(Object request) {
        UploadFailTrxDAO trx = (UploadFailTrxDAO) request;
        UploadFailTrxDAO result = new UploadFailTrxDAO();
        result.setUserID(trx.getUserID());
        result.setUdid(trx.getUdid());
        result.setServiceName(trx.getServiceName());
        result.setReaderSerialNo(trx.getReaderSerialNo());
        result.setReaderType(trx.getReaderType());
        result.setSessionKey(sessionKey);
        result.setMD5Hash(SSMobileMPOSCoreUtil.getInstance().generateMD5(result));
        result.setSalesReversalTrxID(trx.getSalesReversalTrxID());
        result.setVoidReversalTrxID(trx.getVoidReversalTrxID());
        result.setRefundReversalTrxID(trx.getRefundReversalTrxID());
        result.setSalesCompletionReversalTrxID(trx.getSalesCompletionReversalTrxID());
        return result;
    }

    /**
     * Echoes service name, user ID, developer ID and diagnostic info unchanged.
     */
    private Object processDiagnostic(Object request) {
        DiagnosticDAO diag = (DiagnosticDAO) request;
        DiagnosticDAO result = new DiagnosticDAO();
        result.setServiceName(diag.getServiceName());
        result.setUserID(diag.getUserID());
        result.setDeveloperID(diag.getDeveloperID());
        result.setDiagnosticInfo(diag.getDiagnosticInfo());
        return result;
    }

    /**
     * Returns fixed sample update values. Nothing is taken from the request.
     */
    private CouponUpdateDAO createCouponUpdate() {
        CouponUpdateDAO couponDAO = new CouponUpdateDAO();
        couponDAO.setTransactionId("A0020183091758471510");
        couponDAO.setCouponCode("7957deb9-87ef-4668-ad5a-55c1a5a82a8b");
        couponDAO.setCouponUserId("7047bbe7-3048-4ad0-be83-f86cbd182fd9");
        couponDAO.setCouponType("PERCENTAGE");
        couponDAO.setCouponLink("coupons.example/fzg3x");
        couponDAO.setSendCoupon(Boolean.TRUE);
        couponDAO.setSmsAppId("<SMS_APP_ID>");
        couponDAO.setSmsAppPassword("<SMS_APP_PASSWORD>");

        return couponDAO;
    }

    /**
     * Passes the request through as the reply. sendServiceRequest then stamps a new session key on
     * this same object, so the caller's request is changed.
     */
    private Object identity(Object obj) {
        return obj;
    }

    /**
     * Reports the payment-ended event. Stored per-transaction state is left as it is.
     */
    private Object createEndPaymentResponse(Object obj) {
        PaymentDAO response = new PaymentDAO();
        response.setSessionKey(sessionKey);

        response.setRequestStatus(MposConstants.paymentTransactionEndedEvent);

        return response;
    }

    private List<String> getCurrencySymbols() {
        List<String> currencyList = new ArrayList<>();
        currencyList.add("RM");
        currencyList.add("Rp");
        currencyList.add("Fr");

        return currencyList;
    }

    /**
     * Only the exact string "123456" passes. Anything else gets error 1234, and a null OTP throws
     * NullPointerException.
     */
    private Object validateOtp(Object obj) {
        OTPDAO otpDAO = (OTPDAO) obj;
        BaseServiceDAO otpValidationResponse = new OTPDAO();
        otpValidationResponse.setSessionKey(sessionKey);
        if (!otpDAO.getOtp().equals("123456")) {
            otpValidationResponse.setError(new BaseServiceErrorDAO());
            otpValidationResponse.getError().setCode("1234");
            otpValidationResponse.getError().setMessage("OTP Validation failed.");
        }

        return otpValidationResponse;
    }

    /**
     * Clears any earlier per-transaction state and keeps this request for processPayment. The
     * reply carries only the session key and the started event.
     */
    private Object startPayment(Object obj) {
        resetState();
        payment = (PaymentDAO) obj;
        PaymentDAO response = new PaymentDAO();
        response.setSessionKey(sessionKey);
        response.setRequestStatus(MposConstants.paymentTransactionStartedEvent);

        return response;
    }

    private List<String> getFlagValues() {
        List<String> flagList = new ArrayList<>();
        flagList.add("0");
        flagList.add("1");
        return flagList;
    }

    /**
     * Used for activation verification V2. It returns the user ID with fixed contact fields and no
     * login lists.
     */
    private Object createLoginModel(Object obj) {
        ServiceDAO loginModelDAO = (LoginModelDAO) obj;
        LoginModelDAO retModel = new LoginModelDAO();
        retModel.setUserID(loginModelDAO.getUserID());
        retModel.setMobileNo("0123456789");
        retModel.setEmail("user@mail.example");
        retModel.setSendTo("recipient@mail.example");

        return retModel;
    }

    /**
     * Returns the request unchanged. The SSError in the signature is never thrown here.
     */
    private Object identityWithError(Object obj) throws SSError {
        return obj;
    }

    /**
     * Builds three sample groups with three, three and two applications, each with fixed terminal
     * and merchant IDs.
     */
    private List<GroupAppTerminalDAO> createGroupAppTerminalList() {
        List<AppTerminalDAO> firstGroupApps = new ArrayList<>();
        AppTerminalDAO appTerminal1 = new AppTerminalDAO();
        appTerminal1.setApplicationName("VISA_MASTER");
        appTerminal1.setApplicationDescription("Visa Master 1");
        firstGroupApps.add(appTerminal1);

        AppTerminalDAO appTerminal2 = new AppTerminalDAO();
        appTerminal2.setTerminalID("7826546255");
        appTerminal2.setMerchantID("0909000193");
        appTerminal2.setApplicationName("VISA_MASTER");
        appTerminal2.setApplicationDescription("Easy Payment Plan");
        firstGroupApps.add(appTerminal2);

        AppTerminalDAO appTerminal3 = new AppTerminalDAO();
        appTerminal3.setTerminalID("7826546256");
        appTerminal3.setMerchantID("0909000194");
        appTerminal3.setApplicationName("VISA_MASTER");
        appTerminal3.setApplicationDescription("Visa Master 2");
        firstGroupApps.add(appTerminal3);

        List<AppTerminalDAO> secondGroupApps = new ArrayList<>();
        AppTerminalDAO appTerminal4 = new AppTerminalDAO();
        appTerminal4.setTerminalID("7826546257");
        appTerminal4.setMerchantID("0909000095");
        appTerminal4.setApplicationName("EPP");
        appTerminal4.setApplicationDescription("Easy Payment Plan 1");
        secondGroupApps.add(appTerminal4);

        AppTerminalDAO appTerminal5 = new AppTerminalDAO();
        appTerminal5.setTerminalID("7826546258");
        appTerminal5.setMerchantID("0909000096");
        appTerminal5.setApplicationName("VISA_MASTER");
        appTerminal5.setApplicationDescription("Visa Master 2");
        secondGroupApps.add(appTerminal5);

        AppTerminalDAO appTerminal6 = new AppTerminalDAO();
        appTerminal6.setTerminalID("7826546259");
        appTerminal6.setMerchantID("0909000097");
        appTerminal6.setApplicationName("VISA_MASTER");
        appTerminal6.setApplicationDescription("Visa Master 1");
        secondGroupApps.add(appTerminal6);

        List<AppTerminalDAO> thirdGroupApps = new ArrayList<>();
        AppTerminalDAO appTerminal7 = new AppTerminalDAO();
        appTerminal7.setTerminalID("7826546260");
        appTerminal7.setMerchantID("0909000098");
        appTerminal7.setApplicationName("JCB");
        appTerminal7.setApplicationDescription("JCB");
        thirdGroupApps.add(appTerminal7);

        AppTerminalDAO appTerminal8 = new AppTerminalDAO();
        appTerminal8.setTerminalID("7826546261");
        appTerminal8.setMerchantID("0909000099");
        appTerminal8.setApplicationName("EPP");
        appTerminal8.setApplicationDescription("Easy Payment Plan");
        thirdGroupApps.add(appTerminal8);

        List<GroupAppTerminalDAO> groupList = new ArrayList<>();
        GroupAppTerminalDAO group1 = new GroupAppTerminalDAO();
        group1.setGroupName("Merchant Group 1");
        group1.setGroupID("1234567894");
        group1.setApplicationList(firstGroupApps);
        groupList.add(group1);

        GroupAppTerminalDAO group2 = new GroupAppTerminalDAO();
        group2.setGroupName("Merchant Group 2");
        group2.setGroupID("1234567891");
        group2.setApplicationList(secondGroupApps);
        groupList.add(group2);

        GroupAppTerminalDAO group3 = new GroupAppTerminalDAO();
        group3.setGroupName("Merchant Group 3");
        group3.setGroupID("1234567892");
        group3.setApplicationList(thirdGroupApps);
        groupList.add(group3);

        return groupList;
    }

    private CouponValidateDAO createCouponValidateResponse(Object obj) {
        CouponValidateServiceDAO couponValidateServiceDAO = (CouponValidateServiceDAO) obj;
        CouponValidateDAO couponValidateDAO = new CouponValidateDAO();

        // Coupon types on offer depend on the amount
        final String[] AVAILABLE_COUPON_TYPES;
        // SecureRandom picks the coupon type, so repeated calls with the same amount can return
        // different types.
        final SecureRandom RANDOM = new SecureRandom();
        // The amount is parsed as an int, so a non-numeric amount or one outside int range throws
        // before any choice is made. Amounts below 400 can get only PERCENTAGE or FREE_ITEM.
        if (Integer.parseInt(couponValidateServiceDAO.getCouponValidateDAO().getAmount()) < 400) {
            AVAILABLE_COUPON_TYPES = new String[]{
                    "PERCENTAGE",
                    "FREE_ITEM"
            };
        } else {
            AVAILABLE_COUPON_TYPES = new String[]{
                    "AMOUNT",
                    "PERCENTAGE",
                    "FREE_ITEM"
            };
        }

        // Get randomly picked coupon from the array, store properties and return
        String tempCouponType = AVAILABLE_COUPON_TYPES[RANDOM.nextInt(AVAILABLE_COUPON_TYPES.length)];

        couponValidateDAO.setTransactionId("A0020183030946090452");

        couponValidateDAO.setMaxDiscountAmount("5000");
        couponValidateDAO.setMinDiscountAmount("10");

        couponValidateDAO.setPromoCode(couponValidateServiceDAO.getCouponValidateDAO().getCouponCode());

        couponValidateDAO.setCouponCode("9b6cf43b-c7e8-4e13-98bc-c97723ee80bb");
        couponValidateDAO.setCouponType(tempCouponType);
        couponValidateDAO.setAmount(couponValidateServiceDAO.getCouponValidateDAO().getAmount());

        switch (tempCouponType) {
            case "FREE_ITEM": {
                couponValidateDAO.setDescription("Coffee Cup");
                couponValidateDAO.setNetAmount(String.valueOf(couponValidateServiceDAO.getCouponValidateDAO().getAmount()));
                couponValidateDAO.setDiscountAmount("0");
                couponValidateDAO.setRoundingAdjustment("0");
                break;
            }
            case "AMOUNT": {
                // A fixed value of 500 is taken off, with the net floored at zero. For example
                // 1200 gives net 700, and 450 gives net 0.
                Long originalAmount = Long.parseLong(couponValidateServiceDAO.getCouponValidateDAO().getAmount());
                couponValidateDAO.setCouponValue("500");
                Long discountAmount = Long.parseLong(String.valueOf(couponValidateDAO.getCouponValue()));

                Long netAmount = originalAmount >= discountAmount ? Long.valueOf(originalAmount - discountAmount) : 0;

                couponValidateDAO.setNetAmount(String.valueOf(netAmount));
                couponValidateDAO.setDiscountAmount(String.valueOf(discountAmount));
                couponValidateDAO.setRoundingAdjustment("1");
                break;
            }
            case "PERCENTAGE": {
                couponValidateDAO.setCouponValue("5000");
                Long originalAmount = Long.parseLong(couponValidateServiceDAO.getCouponValidateDAO().getAmount());

                // Coupon value "5000" divided by 100 gives 50, and integer division then halves
                // the amount. For example 1001 gives discount 50050 / 100 = 500 and net 501.
                Integer percentageDigit = (Integer.parseInt(couponValidateDAO.getCouponValue()) / 100);

                Long discountAmount = (originalAmount * percentageDigit) / 100L;
                Long netAmount = originalAmount - discountAmount;

                couponValidateDAO.setNetAmount(String.valueOf(netAmount));
                couponValidateDAO.setDiscountAmount(String.valueOf(discountAmount));
                couponValidateDAO.setRoundingAdjustment("1");

                break;
            }
        }
        couponValidateDAO.setQuestionCode("FPQ00001");
        couponValidateDAO.setQuestion("How would you rate our service?");
        couponValidateDAO.setAnswerType("RATING");
        // An anonymous ArrayList subclass holding "00" and "01" is created on each call.
        couponValidateDAO.setPaymentOptions(new ArrayList<String>() {{
            add("00");
            add("01");
        }});

        return couponValidateDAO;
    }

    private Object identityThrowing(Object obj) throws SSError {
        return obj;
    }

    /**
     * Entries are keyed by transaction ID, so a repeated ID overwrites the earlier one. Both
     * target maps are cleared first, so they hold only the current transactions.
     */
    private void groupTransactionsByPaymentMode() {
        completedQrTransactions.clear();
        completedCardTransactions.clear();
        // Divide all transactions into QR payments and the other payment modes
        for (TransactionDetailDAO transactionDetail : this.transactionDetailMap.values()) {
            // Only the QR-payment mode goes to completedQrTransactions. Every other mode, including
            // ones fromPaymentModeId may not recognise, goes to completedCardTransactions.
            if (SSMobileCoreEnumType.PaymentMethodType.fromPaymentModeId(transactionDetail.getPaymentModeId()) == SSMobileCoreEnumType.PaymentMethodType.PaymentMethodTypeQRPayment) {
                completedQrTransactions.put(transactionDetail.getTransactionID(), transactionDetail);
            } else {
                completedCardTransactions.put(transactionDetail.getTransactionID(), transactionDetail);
            }
        }
    }

    /**
     * After a two-second delay, reports totalAmount divided by 100 and the sales count. For
     * example 12345 becomes "123.45". An interrupt returns an empty reply.
     */
    private Object createSettlementInfo(Object obj) {
        CreditSettlementInfoDAO creditSettlementInfoDAO = new CreditSettlementInfoDAO();

        try {
            Thread.sleep(2000);
            creditSettlementInfoDAO.setTotalAmount(String.valueOf(totalAmount / 100.0));
            creditSettlementInfoDAO.setTotalTransactionCount(transactionCount);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return creditSettlementInfoDAO;
    }

    /**
     * A fixed list of parameter codes and values. The list is not in code order, for example 126
     * comes before 125 and 185 sits among the 13x codes. Only the country, currency and exponent
     * entries carry names.
     */
    private List<ParameterDAO> createParameterList() {
        List<ParameterDAO> parameterDAOList = new ArrayList<>();
        ParameterDAO boundedParam1 = new ParameterDAO();
        boundedParam1.setParamCode("101");
        boundedParam1.setParamValue("60000");
        parameterDAOList.add(boundedParam1);

        ParameterDAO boundedParam2 = new ParameterDAO();
        boundedParam2.setParamCode("120");
        boundedParam2.setParamValue("MPOS ABC");
        parameterDAOList.add(boundedParam2);

        ParameterDAO boundedParam3 = new ParameterDAO();
        boundedParam3.setParamCode("121");
        boundedParam3.setParamValue("0909000093");
        parameterDAOList.add(boundedParam3);

        ParameterDAO boundedParam4 = new ParameterDAO();
        boundedParam4.setParamCode("122");
        boundedParam4.setParamValue("3");
        parameterDAOList.add(boundedParam4);

        ParameterDAO boundedParam5 = new ParameterDAO();
        boundedParam5.setParamCode("123");
        boundedParam5.setParamValue("3");
        parameterDAOList.add(boundedParam5);

        ParameterDAO boundedParam6 = new ParameterDAO();
        boundedParam6.setParamCode("124");
        boundedParam6.setParamValue("0");
        parameterDAOList.add(boundedParam6);

        ParameterDAO boundedParam15 = new ParameterDAO();
        boundedParam15.setParamCode("126");
        boundedParam15.setParamValue("0");
        parameterDAOList.add(boundedParam15);

        ParameterDAO boundedParam24 = new ParameterDAO();
        boundedParam24.setParamCode("125");
        boundedParam24.setParamValue("1.0");
        parameterDAOList.add(boundedParam24);

        ParameterDAO boundedParam42 = new ParameterDAO();
        boundedParam42.setParamCode("127");
        boundedParam42.setParamValue("0");
        parameterDAOList.add(boundedParam42);

        ParameterDAO boundedParam7 = new ParameterDAO();
        boundedParam7.setParamCode("128");
        boundedParam7.setParamValue("7826546255");
        parameterDAOList.add(boundedParam7);

        ParameterDAO boundedParam8 = new ParameterDAO();
        boundedParam8.setParamCode("129");
        boundedParam8.setParamValue("1");
        parameterDAOList.add(boundedParam8);

        ParameterDAO boundedParam9 = new ParameterDAO();
        boundedParam9.setParamCode("130");
        boundedParam9.setParamValue("0");
        parameterDAOList.add(boundedParam9);

        ParameterDAO boundedParam10 = new ParameterDAO();
        boundedParam10.setParamCode("131");
        boundedParam10.setParamValue("0");
        parameterDAOList.add(boundedParam10);

        ParameterDAO boundedParam11 = new ParameterDAO();
        boundedParam11.setParamCode("132");
        boundedParam11.setParamValue("70000");
        parameterDAOList.add(boundedParam11);

        ParameterDAO boundedParam12 = new ParameterDAO();
        boundedParam12.setParamCode("133");
        boundedParam12.setParamValue("30000");
        parameterDAOList.add(boundedParam12);

        ParameterDAO boundedParam13 = new ParameterDAO();
        boundedParam13.setParamCode("134");
        boundedParam13.setParamValue("1");
        parameterDAOList.add(boundedParam13);

        ParameterDAO boundedParam16 = new ParameterDAO();
        boundedParam16.setParamCode("185");
        boundedParam16.setParamValue("60000");
        parameterDAOList.add(boundedParam16);

        ParameterDAO boundedParam17 = new ParameterDAO();
        boundedParam17.setParamCode("136");
        boundedParam17.setParamValue("1");
        parameterDAOList.add(boundedParam17);

        ParameterDAO boundedParam18 = new ParameterDAO();
        boundedParam18.setParamCode("137");
        boundedParam18.setParamValue("1");
        parameterDAOList.add(boundedParam18);

        ParameterDAO boundedParam19 = new ParameterDAO();
        boundedParam19.setParamCode("138");
        boundedParam19.setParamValue("1");
        parameterDAOList.add(boundedParam19);

        ParameterDAO boundedParam20 = new ParameterDAO();
        boundedParam20.setParamCode("139");
        boundedParam20.setParamValue("1");
        parameterDAOList.add(boundedParam20);

        ParameterDAO boundedParam21 = new ParameterDAO();
        boundedParam21.setParamCode("140");
        boundedParam21.setParamValue("0");
        parameterDAOList.add(boundedParam21);

        ParameterDAO boundedParam22 = new ParameterDAO();
        boundedParam22.setParamCode("141");
        boundedParam22.setParamValue("0");
        parameterDAOList.add(boundedParam22);

        ParameterDAO boundedParam23 = new ParameterDAO();
        boundedParam23.setParamCode("142");
        boundedParam23.setParamValue("200000");
        parameterDAOList.add(boundedParam23);

        ParameterDAO boundedParam25 = new ParameterDAO();
        boundedParam25.setParamCode("143");
        boundedParam25.setParamValue("1");
        parameterDAOList.add(boundedParam25);

        ParameterDAO boundedParam26 = new ParameterDAO();
        boundedParam26.setParamCode("144");
        boundedParam26.setParamValue("1");
        parameterDAOList.add(boundedParam26);

        ParameterDAO boundedParam27 = new ParameterDAO();
        boundedParam27.setParamCode("152");
        boundedParam27.setParamValue("1");
        parameterDAOList.add(boundedParam27);

        ParameterDAO boundedParam28 = new ParameterDAO();
        boundedParam28.setParamCode("179");
        boundedParam28.setParamValue("1");
        parameterDAOList.add(boundedParam28);

        ParameterDAO boundedParam29 = new ParameterDAO();
        boundedParam29.setParamCode("191");
        boundedParam29.setParamValue("1");
        parameterDAOList.add(boundedParam29);

        ParameterDAO boundedParam30 = new ParameterDAO();
        boundedParam30.setParamCode("193");
        boundedParam30.setParamValue("1");
        parameterDAOList.add(boundedParam30);

        ParameterDAO boundedParam31 = new ParameterDAO();
        boundedParam31.setParamCode("145");
        boundedParam31.setParamValue("1");
        parameterDAOList.add(boundedParam31);

        ParameterDAO boundedParam32 = new ParameterDAO();
        boundedParam32.setParamCode("151");
        boundedParam32.setParamValue("0");
        parameterDAOList.add(boundedParam32);

        ParameterDAO boundedParam33 = new ParameterDAO();
        boundedParam33.setParamCode("153");
        boundedParam33.setParamValue("9999999");
        parameterDAOList.add(boundedParam33);

        ParameterDAO boundedParam34 = new ParameterDAO();
        boundedParam34.setParamCode("183");
        boundedParam34.setParamValue("9999999");
        parameterDAOList.add(boundedParam34);

        ParameterDAO boundedParam35 = new ParameterDAO();
        boundedParam35.setParamCode("184");
        boundedParam35.setParamValue("9999999");
        parameterDAOList.add(boundedParam35);

        ParameterDAO boundedParam36 = new ParameterDAO();
        boundedParam36.setParamCode("194");
        boundedParam36.setParamValue("5000000");
        parameterDAOList.add(boundedParam36);

        ParameterDAO boundedParam37 = new ParameterDAO();
        boundedParam37.setParamCode("196");
        boundedParam37.setParamValue("1");
        parameterDAOList.add(boundedParam37);

        ParameterDAO boundedParam38 = new ParameterDAO();
        boundedParam38.setParamCode("197");
        boundedParam38.setParamValue("1,2,3,4,5");
        parameterDAOList.add(boundedParam38);

        ParameterDAO boundedParam39 = new ParameterDAO();
        boundedParam39.setParamCode("198");
        boundedParam39.setParamValue("0");
        parameterDAOList.add(boundedParam39);

        ParameterDAO boundedParam40 = new ParameterDAO();
        boundedParam40.setParamCode("199");
        boundedParam40.setParamValue("20000");
        parameterDAOList.add(boundedParam40);

        ParameterDAO boundedParam41 = new ParameterDAO();
        boundedParam41.setParamCode("200");
        boundedParam41.setParamValue("0");
        parameterDAOList.add(boundedParam41);

        ParameterDAO boundedParam43 = new ParameterDAO();
        boundedParam43.setParamCode("202");
        boundedParam43.setParamValue("1");
        parameterDAOList.add(boundedParam43);

        ParameterDAO boundedParam47 = new ParameterDAO();
        boundedParam47.setParamName("COUNTRY_CODE");
        boundedParam47.setParamCode("204");
        boundedParam47.setParamValue("0458");
        parameterDAOList.add(boundedParam47);

        ParameterDAO boundedParam48 = new ParameterDAO();
        boundedParam48.setParamName("CURRENCY_CODE");
        boundedParam48.setParamCode("205");
        boundedParam48.setParamValue("0458");
        parameterDAOList.add(boundedParam48);

        ParameterDAO boundedParam49 = new ParameterDAO();
        boundedParam49.setParamName("CURRENCY_EXPONENT");
        boundedParam49.setParamCode("206");
        boundedParam49.setParamValue("02");
        parameterDAOList.add(boundedParam49);

        ParameterDAO boundedParam50 = new ParameterDAO();
        boundedParam50.setParamCode("217");
        boundedParam50.setParamValue("");
        parameterDAOList.add(boundedParam50);

        ParameterDAO boundedParam14 = new ParameterDAO();
        boundedParam14.setParamCode("203");
        boundedParam14.setParamValue("1");
        parameterDAOList.add(boundedParam14);

        ParameterDAO boundedParam51 = new ParameterDAO();
        boundedParam51.setParamCode("220");
        boundedParam51.setParamValue("Demo Bank");
        parameterDAOList.add(boundedParam51);

        ParameterDAO boundedParam52 = new ParameterDAO();
        boundedParam52.setParamCode("221");
        boundedParam52.setParamValue("JANE SMITH1");
        parameterDAOList.add(boundedParam52);

        ParameterDAO boundedParam53 = new ParameterDAO();
        boundedParam53.setParamCode("222");
        boundedParam53.setParamValue("1234567890");
        parameterDAOList.add(boundedParam53);

        ParameterDAO boundedParam54 = new ParameterDAO();
        boundedParam54.setParamCode("213");
        boundedParam54.setParamValue("0");
        parameterDAOList.add(boundedParam54);

        return parameterDAOList;
    }

    /**
     * @apiNote Builds a sample notification list; the QR samples use Transaction ID "0000000000001561961184786"
     * @return Object
     */
    private Object withSampleNotifications( Object notificationListRequestDAO ){
        // Builds five fixed notifications with 500 ms pauses between them. Items three to five
        // take their time from fixed strings parsed with the pattern; if parsing fails, the
        // current time set just before stays. The items are added to the list only at the end, so
        // an interrupt returns an empty list with paging fields set.
        NotificationModelDAO notificationListRequest    = (NotificationModelDAO)notificationListRequestDAO;
        NotificationModelDAO notificationListResponse   = new NotificationModelDAO();

        try {
            notificationListResponse.setItemsPerPage(notificationListRequest.getItemsPerPage());
            notificationListResponse.setPagingNo(notificationListRequest.getPagingNo());
            notificationListResponse.setHasMore(false);
            notificationListResponse.setNotificationList(new ArrayList<NotificationDAO>());

            // Notification Item 1
            NotificationDAO notificationItem1   = new NotificationDAO();
            notificationItem1.setNotificationTypeId(NotificationType.NotificationTypeUpdates.getId());
            notificationItem1.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            notificationItem1.setNotificationTitle("Tillbridge MPOS App is updated!");
            notificationItem1.setNotificationMessage("Lorem ipsum dolor sit amet, nisl duis adipisci eum ea, sonet iracundia sea ea. Ne vim urbanitas accommodare. Pro tempor persius discere at. ");

            Map<String, String> map1 = new HashMap<>();
            map1.put("MSG_TYPE", "Push_Notification");
            notificationItem1.setData(map1);

            Thread.sleep(500);

            // Notification Item 2
            NotificationDAO notificationItem2 = new NotificationDAO();
            notificationItem2.setNotificationTypeId(NotificationType.NotificationTypeAccountActions.getId());
            notificationItem2.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            notificationItem2.setNotificationTitle("Welcome to Tillbridge MPOS App!");
            notificationItem2.setNotificationMessage("To help us explain how lifecycles work, we’ve defined a series of scenarios according to the components that…  If you’re an Android developer you probably remember, with no small amount of nostalgia, the first time you…");

            Map<String, String> map2 = new HashMap<>();
            map2.put("MSG_TYPE", "Push_Notification");
            notificationItem2.setData(map2);

            Thread.sleep(500);

            // Notification Item 3
            NotificationDAO notificationItem3 = new NotificationDAO();
            notificationItem3.setNotificationTypeId(NotificationType.NotificationTypeTransaction.getId());
            notificationItem3.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));

            String timeMillis3 = null;
            SimpleDateFormat sdf3 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                // Convert the string into the date.
                Date date3 = sdf3.parse("Mon Apr 22 16:08:28 GMT+05:30 2019");
                timeMillis3 = String.valueOf(date3.getTime());
                notificationItem3.setNotificationDateTimeMilis(timeMillis3);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notificationItem3.setNotificationTitle("Your account is now activated!");
            notificationItem3.setNotificationMessage("Welcome to Tillbridge MPOS App! Now you’re all set to start receiving payment, and get updated with our latest offers. promotions and important notifications from Tillbridge.");

            Map<String, String> map3 = new HashMap<>();
            map3.put("MSG_TYPE", "Push_Notification");
            notificationItem3.setData(map3);

            Thread.sleep(500);

            // Notification Item 4
            NotificationDAO notificationItem4 = new NotificationDAO();
            notificationItem4.setNotificationTypeId(NotificationType.NotificationTypeTransaction.getId());
            notificationItem4.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));

            String timeMillis4 = null;
            SimpleDateFormat sdf4 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                Date date4 = sdf4.parse("Fri Apr 26 10:38:28 GMT+05:30 2019");
                timeMillis4 = String.valueOf(date4.getTime());
                notificationItem4.setNotificationDateTimeMilis(timeMillis4);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notificationItem4.setNotificationTitle("QR Payment");
            notificationItem4.setNotificationMessage("Transaction No: ****1234 \nFailed to receive RM 12.00.");

            Map<String, String> map4 = new HashMap<>();
            map4.put("status", "251");
            map4.put("MSG_TYPE", "QR_PAYMENT");
            map4.put("qrId", "0000000000001561961184786");
            notificationItem4.setData(map4);

            Thread.sleep(500);

            // Notification Item 5
            NotificationDAO notificationItem5 = new NotificationDAO();
            notificationItem5.setNotificationTypeId(NotificationType.NotificationTypeTransaction.getId());
            notificationItem5.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));

            String timeMillis5 = null;
            SimpleDateFormat sdf5 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                Date date5 = sdf5.parse("Fri Apr 26 10:38:28 GMT+05:30 2019");
                timeMillis5 = String.valueOf(date5.getTime());
                notificationItem5.setNotificationDateTimeMilis(timeMillis5);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notificationItem5.setNotificationTitle("QR Payment");
            notificationItem5.setNotificationMessage("Transaction No: ****1234 \nYou have received a payment of RM 12.00.");

            Map<String, String> map5 = new HashMap<>();
            map5.put("status", "100");
            map5.put("MSG_TYPE", "QR_PAYMENT");
            map5.put("qrId", "0000000000001561961184786");
            notificationItem5.setData(map5);

            notificationListResponse.getNotificationList().add(notificationItem1);
            notificationListResponse.getNotificationList().add(notificationItem2);
            notificationListResponse.getNotificationList().add(notificationItem3);
            notificationListResponse.getNotificationList().add(notificationItem4);
            notificationListResponse.getNotificationList().add(notificationItem5);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        return notificationListResponse;
    }


    private List<PaymentMethodDAO> buildPaymentMethods(){

        // Card Mode Group
        PaymentModeDAO cardPaymentMode  = new PaymentModeDAO();
        PaymentModeDAO refundPaymentMode = new PaymentModeDAO();

        List<PaymentModeDAO> cardModeList = new ArrayList<>();
        // The card method always offers one-time, refund and cash-out modes. The void mode is
        // added only when the application identifier equals MPOSIdentifierNTTD's code.
        cardPaymentMode.setPaymentModeId(PaymentModeTypeCardOneTimePayment.getModeId());
        cardPaymentMode.setPaymentModeValue(PaymentModeTypeCardOneTimePayment.getModeValue());

        cardModeList.add(cardPaymentMode);

        refundPaymentMode.setPaymentModeId(PaymentModeTypeCardRefundPayment.getModeId());
        refundPaymentMode.setPaymentModeValue(PaymentModeTypeCardRefundPayment.getModeValue());

        cardModeList.add(refundPaymentMode);

        //Add CashOut Payment
        PaymentModeDAO cashOutPaymentMode = new PaymentModeDAO();
        cashOutPaymentMode.setPaymentModeId(PaymentModeTypeCardCashOut.getModeId());
        cashOutPaymentMode.setPaymentModeValue(PaymentModeTypeCardCashOut.getModeValue());

        cardModeList.add(cashOutPaymentMode);

        if( MposIdentifier.MPOSIdentifierNTTD.getCode() == AppEnvironment.getInstance().APPLICATION_IDENTIFIER() ){
            //Add Card Void Payment
            PaymentModeDAO voidPaymentMode = new PaymentModeDAO();
            voidPaymentMode.setPaymentModeId(PaymentModeTypeCardVoidPayment.getModeId());
            voidPaymentMode.setPaymentModeValue(PaymentModeTypeCardVoidPayment.getModeValue());

            cardModeList.add(voidPaymentMode);
        }

        // QR Mode Group
        // Generate QR Mode List
        List<List<QRModeDAO>> qrModeLists = new ArrayList<>();
        // Each QR mode gets its own single-item list, so a QR type points to exactly one mode.
        for (QRMode qrMode: QRMode.values()) {
            QRModeDAO qrModeDAO = new QRModeDAO();
            qrModeDAO.setQRModeId(qrMode.getQRModeId());
            qrModeDAO.setQRModeValue(qrMode.getQRModeValue());
            List<QRModeDAO> qrModeDAOList = new ArrayList<>();
            qrModeDAOList.add(qrModeDAO);
            qrModeLists.add(qrModeDAOList);
        }

        List<QRTypeDAO> qrTypeDAOList = new ArrayList<>();
        // The float counter starts at 2, so the first QR type gets the second mode list, the next
        // gets the first, and so on. Types A, B and C get lists 1, 0 and 1. At least two QRMode
        // values must exist or get(1) throws.
        float i = 2.0f;
        for (QRType qrType: QRType.values()) {
            QRTypeDAO qrTypeDAO = new QRTypeDAO();
            qrTypeDAO.setPaymentModeId(qrType.getPaymentModeId());
            qrTypeDAO.setQrType(qrType.getQRType());
            // Alternate QR types between the second and the first QR mode list
            qrTypeDAO.setQRModeList(qrModeLists.get(i%2 == 0 ? 1 : 0));
            i++;
            qrTypeDAOList.add(qrTypeDAO);
        }

        // The QR payment mode carries its value and type list but no mode ID.
        PaymentModeDAO qrPaymentMode = new PaymentModeDAO();
        qrPaymentMode.setQrTypeList(qrTypeDAOList);
        qrPaymentMode.setPaymentModeValue(PaymentModeTypeQROneTimePayment.getModeValue());

        List<PaymentModeDAO> qrModeList = new ArrayList<>();
        qrModeList.add(qrPaymentMode);

        PaymentMethodDAO cardPaymentMethod = new PaymentMethodDAO();
        cardPaymentMethod.setPaymentMethodValue(PaymentMethodType.PaymentMethodTypeCardPayment.getTypeName());
        cardPaymentMethod.setPaymentModeList(cardModeList);

        PaymentMethodDAO qrPaymentMethod = new PaymentMethodDAO();
        qrPaymentMethod.setPaymentMethodValue(PaymentMethodType.PaymentMethodTypeQRPayment.getTypeName());
        qrPaymentMethod.setPaymentModeList(qrModeList);

        List<PaymentMethodDAO> paymentMethodDAOList = new ArrayList<>();
        paymentMethodDAOList.add(cardPaymentMethod);
        paymentMethodDAOList.add(qrPaymentMethod);
        return paymentMethodDAOList;
    }

    /**
     * @param getSsoTokenModelDAO
     * @return GetSSOTokenModelDAO
     */
    private Object fillSsoToken( Object getSsoTokenModelDAO ){
        // Returns the request's user ID with a fixed token, and stores that pair through
        // storeSsoToken before returning.
        GetSSOTokenModelDAO requestSSOTokenModelDAO = (GetSSOTokenModelDAO)getSsoTokenModelDAO;

        GetSSOTokenModelDAO responseSSOTokenModelDAO = new GetSSOTokenModelDAO();
        responseSSOTokenModelDAO.setUserID(requestSSOTokenModelDAO.getUserID());
        responseSSOTokenModelDAO.setSsoToken("ABCDE12345");


        storeSsoToken(responseSSOTokenModelDAO); // Put SSOToken

        return responseSSOTokenModelDAO;

    }

    /**
     * @apiNote Build Payment Settings related Objects
     * @return List<PaymentSettingsDAO>
     */
    private List<PaymentSettingsDAO> buildPaymentSettings() {

        // Contactless CVM limit objects per card type
        ContactlessCVMLimitDAO mastercardCVMLmt = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO visaCVMLmt       = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO jcbCVMLmt        = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO mccsCVMLmt       = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO amexCVMLmt       = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO unionpayCVMLmt   = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO blankCVMLmt      = new ContactlessCVMLimitDAO();

        visaCVMLmt.setCardType(CardType.CardTypeVisa.getId());
        mastercardCVMLmt.setCardType(CardType.CardTypeMaster.getId());
        jcbCVMLmt.setCardType(CardType.CardTypeJcb.getId());
        mccsCVMLmt.setCardType(CardType.CardTypeMccs.getId());
        amexCVMLmt.setCardType(CardType.CardTypeAmex.getId());
        unionpayCVMLmt.setCardType(CardType.CardTypeUnionPay.getId());

        int cvmLimit = 0;
        // The contactless CVM limit is 300000 when the reader's on-board kernel configuration
        // equals ConfigurationTaiwanK's ordinal, otherwise 25000. Every entry, including the blank
        // one with no card type, gets the same limit.
        boolean isTaiwanK = (AppEnvironment.getInstance().READER_ONBOARD_KERNEL_CONFIGURATION() == ConfigurationTaiwanK.ordinal());
        if (isTaiwanK) {
            cvmLimit = 300000;
        } else {
            cvmLimit = 25000;
        }

        visaCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        mastercardCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        jcbCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        mccsCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        amexCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        unionpayCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        blankCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);

        // Create a Collection of ContactlessCVMLimitDAO
        List<ContactlessCVMLimitDAO> contactlessCVMLimitDAOList = new ArrayList<>();

        contactlessCVMLimitDAOList.add(visaCVMLmt);
        contactlessCVMLimitDAOList.add(mastercardCVMLmt);
        contactlessCVMLimitDAOList.add(jcbCVMLmt);
        contactlessCVMLimitDAOList.add(mccsCVMLmt);
        contactlessCVMLimitDAOList.add(amexCVMLmt);
        contactlessCVMLimitDAOList.add(unionpayCVMLmt);
        contactlessCVMLimitDAOList.add(blankCVMLmt);

        List<PaymentSettingsDAO> paymentSettingsDAOS = new ArrayList<>();

        PaymentSettingsDAO bluepadPaymentSettings = new PaymentSettingsDAO();
        bluepadPaymentSettings.setReaderType(ReaderHandlerTypeBluepad.getReaderTypeValue());
        // Both reader settings get separate lists that share the same limit objects, so changing
        // one limit object changes it for both readers.
        bluepadPaymentSettings.setContactlessCVMLimitDAOList(new ArrayList<>(contactlessCVMLimitDAOList)); // Shallow copy

        PaymentSettingsDAO nfcPaymentSettings = new PaymentSettingsDAO();
        nfcPaymentSettings.setReaderType(ReaderHandlerTypeNFCReader.getReaderTypeValue());
        nfcPaymentSettings.setContactlessCVMLimitDAOList(new ArrayList<>(contactlessCVMLimitDAOList)); // Shallow copy

        paymentSettingsDAOS.add(bluepadPaymentSettings);
        paymentSettingsDAOS.add(nfcPaymentSettings);

        return paymentSettingsDAOS;
    }

    /**
     * @apiNote Setup for SsoToken With Pin
     * @return GetSSOTokenModelDAO
     */
    private Object fillSsoTokenWithPin( Object getSsoTokenModelDAO ){
        // Like fillSsoToken, but the reply also echoes the PIN. The stored value is still only
        // user ID and token.
        GetSSOTokenModelDAO requestSSOTokenModelDAO     = (GetSSOTokenModelDAO)getSsoTokenModelDAO;
        GetSSOTokenModelDAO responseSSOTokenModelDAO    = new GetSSOTokenModelDAO();

        responseSSOTokenModelDAO.setUserID(requestSSOTokenModelDAO.getUserID());
        responseSSOTokenModelDAO.setUserPIN(requestSSOTokenModelDAO.getUserPIN());

        responseSSOTokenModelDAO.setSsoToken("ABCDE12345");

        storeSsoToken(responseSSOTokenModelDAO); // Put SSOToken

        return responseSSOTokenModelDAO;
    }

    /**
     * @apiNote Splits the transactions into QR and card transactions by their payment mode
     */
    private void groupTransactionsByMethod() {
        // Transactions are keyed by transaction ID, so a second transaction with the same ID
        // replaces the first. The target maps are cleared first, so entries from earlier calls
        // do not remain.
        qrTransactions.clear();
        cardTransactions.clear();
        for (TransactionDetailDAO t: transactionDetailMap.values()) {
            if (fromPaymentModeId(t.getPaymentModeId()) == PaymentMethodTypeQRPayment) {
                // this is qr
                qrTransactions.put(t.getTransactionID(), t);
            } else {
                cardTransactions.put(t.getTransactionID(), t);
            }
        }
    }



    private Object buildSalesHistory(Object objSales) {
        SalesHistoryDAO salesHistoryDAO = (SalesHistoryDAO)objSales;

        SalesHistoryDAO returnDAO = new SalesHistoryDAO();
        TransactionDetailDAO tx;
        TransactionDAO transactionDAO;
        List<TransactionDAO> transactionDAOList = new ArrayList<TransactionDAO>();

        try {
            // QR listings use groupTransactionsByMethod, and the NETS and other listings use
            // groupTransactionsByPaymentMode. Both refill their target maps from
            // transactionDetailMap before reading.
            if(salesHistoryDAO.isQr()) {
                // Run the grouping
                this.groupTransactionsByMethod();


                if(salesHistoryDAO.isQr()) {
                    for(TransactionDetailDAO tmpTx : this.qrTransactions.values()) {
                        transactionDAO = new TransactionDAO();
                        transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                        transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                        transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                        // A null card type is listed as 0, and a non-numeric one throws
                        // NumberFormatException.
                        transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                        transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                        transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                        transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                        transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                        transactionDAO.setTransactionID(tmpTx.getTransactionID());
                        transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                        transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                        transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                        transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                        transactionDAO.setTraceNo(tmpTx.getTraceNo());
                        transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                        // Every listed row is marked voidable, including status 102. Only
                        // buildSalesDetail derives the flag from the status.
                        transactionDAO.setVoidAllowed(true);
                        transactionDAO.setQrId(tmpTx.getQrId());
                        transactionDAO.setStan(String.valueOf(tmpTx.getStan()));
                        transactionDAOList.add(transactionDAO);
                    }
                } else {
                    for(TransactionDetailDAO tmpTx : this.cardTransactions.values()) {
                        transactionDAO = new TransactionDAO();
                        transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                        transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                        transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                        transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                        transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                        transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                        transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                        transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                        transactionDAO.setTransactionID(tmpTx.getTransactionID());
                        transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                        transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                        transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                        transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                        transactionDAO.setTraceNo(tmpTx.getTraceNo());
                        transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                        transactionDAO.setVoidAllowed(true);
                        transactionDAO.setQrId(tmpTx.getQrId());
                        transactionDAOList.add(transactionDAO);
                    }
                }

            } else if(salesHistoryDAO.isNETS()) {
                // Run the grouping
                this.groupTransactionsByPaymentMode();

                // The NETS listing reads completedQrTransactions, while the non-NETS listing below
                // reads completedCardTransactions. Row order follows HashMap iteration, not
                // transaction time.
                for(TransactionDetailDAO tmpTx : this.completedQrTransactions.values()) {
                    transactionDAO = new TransactionDAO();
                    transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                    transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                    transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                    transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                    transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                    transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                    transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                    transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                    transactionDAO.setTransactionID(tmpTx.getTransactionID());
                    transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                    transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                    transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                    transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                    transactionDAO.setTraceNo(tmpTx.getTraceNo());
                    transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                    transactionDAO.setVoidAllowed(true);
                    transactionDAO.setQrId(tmpTx.getQrId());
                    transactionDAOList.add(transactionDAO);
                }

            }else if(!salesHistoryDAO.isNETS()) {
                // Run the grouping
                this.groupTransactionsByPaymentMode();

                for(TransactionDetailDAO tmpTx : this.completedCardTransactions.values()) {
                    transactionDAO = new TransactionDAO();
                    transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                    transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                    transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                    transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                    transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                    transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                    transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                    transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                    transactionDAO.setTransactionID(tmpTx.getTransactionID());
                    transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                    transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                    transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                    transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                    transactionDAO.setTraceNo(tmpTx.getTraceNo());
                    transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                    transactionDAO.setVoidAllowed(true);
                    transactionDAO.setQrId(tmpTx.getQrId());
                    transactionDAOList.add(transactionDAO);
                }
            }else {
                // Filter the cached transactions by search string and pre-auth state (status 122)
                for(TransactionDetailDAO tmpTx : this.transactionDetailMap.values()) {
                    if(salesHistoryDAO.getSearchString() != null && !salesHistoryDAO.getSearchString().equalsIgnoreCase("abc123")
                            || (!salesHistoryDAO.isPreAuth() || tmpTx.getTransactionStatus() != 122)
                            && (salesHistoryDAO.isPreAuth() || tmpTx.getTransactionStatus() == 122))
                        continue;
                    transactionDAO = new TransactionDAO();
                    transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                    transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                    transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                    transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                    transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                    transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                    transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                    transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                    transactionDAO.setTransactionID(tmpTx.getTransactionID());
                    transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                    transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                    transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                    transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                    transactionDAO.setTraceNo(tmpTx.getTraceNo());
                    transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                    transactionDAO.setVoidAllowed(true);
                    transactionDAO.setRefundAllowed(!tmpTx.getPaymentModeId().equals(SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRefundPayment.getModeId()));
                    transactionDAO.setQrId(tmpTx.getQrId());
                    transactionDAO.setReceiptUrl(tmpTx.getReceiptUrl());
                    transactionDAOList.add(transactionDAO);
                }
            }

            // The header fields are set before the sleep, so an interrupt still returns a complete
            // reply. The total count is the size of the whole map, including refunds, voids and
            // pre-auths, while the amount is totalAmount divided by 100.
            returnDAO.setTransactionList(transactionDAOList);
            returnDAO.setBatchNo(String.format(Locale.ENGLISH, "%06d",batchNo));
            returnDAO.setHasMore(false);
            returnDAO.setCanVoid(true);
            returnDAO.setCanRefund(true);
            returnDAO.setCanSettle(true);
            returnDAO.setTotalTransactionCount(this.transactionDetailMap.size());
            returnDAO.setTotalAmount(StringFormatUtil.formatNumber(this.totalAmount / 100.0));

            Thread.sleep(500L);
        } catch (InterruptedException e) {}

        return returnDAO;
    }

    /**
     * Six fixed quick amounts from 100 to 2500, all with the same description.
     */
    private List<QuickAmountDAO> getQuickAmounts() {
        QuickAmountDAO dao;
        List<QuickAmountDAO> quickAmountDAOList = new ArrayList<QuickAmountDAO>();
        dao = new QuickAmountDAO();
        dao.setAmount("100");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("500");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("1000");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("1500");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("2000");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("2500");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        return quickAmountDAOList;
    }


    private Object buildSalesDetail(Object objSales) {
        SalesHistoryDetailDAO salesDAO = (SalesHistoryDetailDAO)objSales;

        SalesHistoryDetailDAO returnDAO = new SalesHistoryDetailDAO();

        try {
            TransactionDetailDAO detailDAO, returnDetailDAO;

            // An unknown ID gives null, and requireNonNull then throws NullPointerException. Only
            // InterruptedException is caught here, so that error leaves sendServiceRequest
            // unwrapped.
            detailDAO = transactionDetailMap.get(salesDAO.getTransactionID());

            returnDetailDAO = new TransactionDetailDAO();
            returnDetailDAO.setTransactionStatus(Objects.requireNonNull(detailDAO).getTransactionStatus());
            returnDetailDAO.setAmountAuthorized(detailDAO.getAmountAuthorized());
            // The cash-out fee shown in the detail is always "50", whatever the record holds.
            returnDetailDAO.setAmountCashOutFee("50");
            returnDetailDAO.setAmountCashOut(detailDAO.getAmountCashOut());
            returnDetailDAO.setApplicationLabel(detailDAO.getApplicationLabel());
            returnDetailDAO.setCardType(detailDAO.getCardType());
            returnDetailDAO.setMaskedPAN(detailDAO.getMaskedPAN());
            returnDetailDAO.setCustomMaskedPAN(detailDAO.getCustomMaskedPAN());
            returnDetailDAO.setPaymentModeId(detailDAO.getPaymentModeId());
            // Only status 102 blocks a void in the detail view. A voided refund at 107 still shows
            // as voidable.
            returnDetailDAO.setVoidAllowed(detailDAO.getTransactionStatus() != 102);
            returnDetailDAO.setAuthResponseCode("00");
            returnDetailDAO.setQrId(detailDAO.getQrId());
            returnDetailDAO.setReceiptUrl(detailDAO.getReceiptUrl());
            returnDetailDAO.setStan(detailDAO.getStan());

            // The stored date is parsed as dd/MM/yyyy HH:mm:ss and shown as the weekday name, a
            // comma, then day/month/year. If the configured record format differs, parsing fails
            // and the date stays unset.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            Date parsedDate;
            try {
                parsedDate = sdf.parse(detailDAO.getTransactionDate());
                sdf = new SimpleDateFormat("EEEE, dd/MM/yyyy", Locale.US);
                returnDetailDAO.setTransactionDate(sdf.format(parsedDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            returnDetailDAO.setTransactionTime(detailDAO.getTransactionTime());
            returnDetailDAO.setTransactionID(detailDAO.getTransactionID());
            returnDetailDAO.setTransactionDateTimeMilis(detailDAO.getTransactionDateTimeMilis());
            returnDetailDAO.setBatchNo(detailDAO.getBatchNo());
            returnDetailDAO.setInvoiceNumber(detailDAO.getInvoiceNumber());
            returnDetailDAO.setApprovalCode(detailDAO.getApprovalCode());
            returnDetailDAO.setTraceNo(detailDAO.getTraceNo());
            returnDetailDAO.setReferenceNo(detailDAO.getReferenceNo());

            returnDetailDAO.setTransactionCert(detailDAO.getTransactionCert());
            returnDetailDAO.setCardHolderName(detailDAO.getCardHolderName());
            returnDetailDAO.setItemImage(null);
            returnDetailDAO.setBizcardInvoiceNumber(detailDAO.getBizcardInvoiceNumber());
            returnDetailDAO.setBizcardPaymentDueDate(detailDAO.getBizcardPaymentDueDate());
            returnDetailDAO.setItemDescription(detailDAO.getItemDescription());
            returnDetailDAO.setApplication(detailDAO.getApplication());

            if (SSMobileCoreEnumType.PaymentModeType.fromModeId(detailDAO.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRecurringPayment) {
                returnDetailDAO.setReferenceId(detailDAO.getReferenceId());
                returnDetailDAO.setFrequency(detailDAO.getFrequency());
                returnDetailDAO.setDuration(detailDAO.getDuration());
            }

            // Test the EPP feature
            if (detailDAO.getEppPackage() != null) {
                EppPackageDAO eppPackage = detailDAO.getEppPackage();
                eppPackage.setFinalPaymentAmount("111.13");
                eppPackage.getEppTierList().get(0).setInstallAmount("111.11");
                returnDetailDAO.setEppPackage(eppPackage);
                returnDetailDAO.setEPP(true);
            }
            returnDetailDAO.setEPP(detailDAO.isEPP());

            // Test the Refund feature
            List<RefundTransactionDetailDAO> refundDetails = new ArrayList<RefundTransactionDetailDAO>();

            // Two fixed sample refund rows are always attached. They copy only the label, masked
            // PAN and card type from the real record.
            RefundTransactionDetailDAO tmpRefundTx = new RefundTransactionDetailDAO();
            tmpRefundTx.setBatchNo("111111");
            tmpRefundTx.setTransactionStatus(100);
            tmpRefundTx.setTransactionDate("Thursday, 23/05/2013");
            tmpRefundTx.setTransactionID("111111");
            tmpRefundTx.setAmountAuthorized("0.88");
            tmpRefundTx.setApplicationLabel(detailDAO.getApplicationLabel());
            tmpRefundTx.setMaskedPAN(detailDAO.getMaskedPAN());
            tmpRefundTx.setCardType(detailDAO.getCardType());
            tmpRefundTx.setApprovalCode("307308");
            tmpRefundTx.setInvoiceNumber("111111");
            refundDetails.add(tmpRefundTx);

            tmpRefundTx = new RefundTransactionDetailDAO();
            tmpRefundTx.setBatchNo("111111");
            tmpRefundTx.setTransactionStatus(100);
            tmpRefundTx.setTransactionDate("Thursday, 23/05/2013");
            tmpRefundTx.setTransactionID("111111");
            tmpRefundTx.setAmountAuthorized("3.50");
            tmpRefundTx.setApplicationLabel(detailDAO.getApplicationLabel());
            tmpRefundTx.setMaskedPAN(detailDAO.getMaskedPAN());
            tmpRefundTx.setCardType(detailDAO.getCardType());
            tmpRefundTx.setApprovalCode("307308");
            tmpRefundTx.setInvoiceNumber("111111");
            refundDetails.add(tmpRefundTx);

            returnDetailDAO.setRefundTransactionList(refundDetails);

            returnDetailDAO.setPreAuth(detailDAO.isPreAuth());


            // Test the pre-auth data
            if (detailDAO.isPreAuth() && detailDAO.getPreAuthSalesInfo() != null) {
                PreAuthSalesInfoDAO preAuthSalesInfoDAO = new PreAuthSalesInfoDAO();
                preAuthSalesInfoDAO.setPreAuthTransactionTime(detailDAO.getPreAuthSalesInfo().getPreAuthTransactionTime());
                preAuthSalesInfoDAO.setPreAuthAmount(detailDAO.getPreAuthSalesInfo().getPreAuthAmount());

                preAuthSalesInfoDAO.setPreAuthSalesDescription(detailDAO.getPreAuthSalesInfo().getPreAuthSalesDescription());

                try {
                    sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                    parsedDate = sdf.parse(detailDAO.getPreAuthSalesInfo().getPreAuthTransactionDate());
                    sdf = new SimpleDateFormat("EEEE, dd/MM/yyyy", Locale.US);
                    preAuthSalesInfoDAO.setPreAuthTransactionDate(sdf.format(parsedDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                returnDetailDAO.setPreAuthSalesInfo(preAuthSalesInfoDAO);
                returnDetailDAO.setPreAuth(true);
            }


            returnDAO.setCanVoid(true);
            returnDAO.setCanRefund(true);
            returnDAO.setTransactionID(detailDAO.getTransactionID());
            returnDAO.setTransactionDetail(returnDetailDAO);

            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return returnDAO;
    }


    /**
     * Two sample recurring MIDs that buildLoginModel sends as the recurring MID list.
     */
    private List<String> getTestIdentifiers() {
        ArrayList<String> identifiers = new ArrayList<String>();

        identifiers.add("123456789012345");
        identifiers.add("987654321098765");

        return identifiers;
    }


    /**
     * Lists every cached settlement in HashMap order, with no paging applied. The request's paging
     * fields are echoed back and hasMore is always false.
     */
    private Object buildSettlementHistory(Object objRef) {
        SettlementHistoryDAO request = (SettlementHistoryDAO)objRef;
        SettlementHistoryDAO settlementHistoryDAO = new SettlementHistoryDAO();
        List<SettlementDAO> settlements = new ArrayList<SettlementDAO>();

        for (SettlementDetailDAO setDAO : settlementDetailCache.values()) {
            SettlementDAO settlement = new SettlementDAO();
            settlement.setSettlementID(setDAO.getSettlementID());
            settlement.setMid(setDAO.getSettlementDetail().getMid());
            settlement.setSettlementDateTimeMilis(setDAO.getSettlementDetail().getSettlementDateTimeMilis());
            settlement.setTotalAmount(setDAO.getSettlementDetail().getTotalAmount());

            settlements.add(settlement);
        }


        try {
            settlementHistoryDAO.setItemsPerPage(request.getItemsPerPage());
            settlementHistoryDAO.setPagingNo(request.getPagingNo());
            Thread.sleep(500);
            settlementHistoryDAO.setHasMore(false);
            settlementHistoryDAO.setSettlementList(new ArrayList<SettlementDAO>());
            settlementHistoryDAO.getSettlementList().addAll(settlements);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return settlementHistoryDAO;
    }


    /**
     * Sample serial numbers that buildLoginModel sends as the serial number list.
     */
    private List<String> getTestMerchantIds() {
        ArrayList<String> merchantIds = new ArrayList<String>();

        merchantIds.add("50005143");
        merchantIds.add("50002685");
        merchantIds.add("50006684");
        merchantIds.add("51004322");
        merchantIds.add("51004321");
        merchantIds.add("51058631");
        merchantIds.add("51058636");

        return merchantIds;
    }


    /**
     * Returns the cached settlement for the ID, or null for an unknown ID. With null,
     * sendServiceRequest stamps nothing and sends the JSON text null.
     */
    private Object findSettlement(Object objRef) {
        SettlementDetailDAO request = (SettlementDetailDAO)objRef;

        return settlementDetailCache.get(request.getSettlementID());
    }

    // Builds a settlement summary from the stored transactions, totalling by card type and payment mode
    // and skipping transactions with status 102 or 106.
    private void createSettlement() {
        SettlementDetailDAO obj = new SettlementDetailDAO();
        // The settlement ID comes from settlementCount, so a second call with the same count replaces
        // the cached entry.
        obj.setSettlementID(String.valueOf(settlementCount));
        SettlementDetail detail = new SettlementDetail();
        detail.setSettlementDateTimeMilis(String.valueOf(System.currentTimeMillis()));
        detail.setSettlementID(obj.getSettlementID());
        // The header totals come from the running counters, not from the loop below, and refundTotal
        // is reported as the refunded total. Both are divided by 100, so 5000 becomes "50.0".
        detail.setTotalAmount(String.valueOf(totalAmount / 100));
        detail.setNoOfTransaction(transactionCount);
        detail.setTotalRefundedAmount(String.valueOf(refundTotal / 100));
        detail.setNoOfRefundedTransaction(refundCount);
        detail.setMid("100000000");

        List<CardInfoDAO> cardTypes = new ArrayList<>();
        List<SettlementHistoryPaymentModeDAO> paymentModes = new ArrayList<>();

        // Each pass builds a fresh key array and reads the entry at the current index, so records
        // are visited in HashMap order.
        for (int count = 0; count < transactionDetailMap.size(); ++count) {
            TransactionDetailDAO transactionDetail =
                    transactionDetailMap.get(transactionDetailMap.keySet().toArray()[count]);
            // Amounts are divided by 100 before summing, so "2500" adds 25.0.
            Double amount = Double.parseDouble(transactionDetail.getAmountAuthorized()) / 100;
            // Voided sales (102) and refunds (106) are left out of the breakdowns. Voided refunds
            // (107) and pre-auths (122) are included, even though pre-auths never enter
            // totalAmount.
            if (transactionDetail.getTransactionStatus() != 102 &&
                    transactionDetail.getTransactionStatus() != 106) {
                // Records without a card type, such as QR records, are left out of the card-type
                // list but still count in the payment-mode list.
                if (transactionDetail.getCardType() != null) {
                    if (cardTypes.size() > 0) {
                        boolean contains = false;
                        for (int cardTypeCount = 0; cardTypeCount < cardTypes.size(); ++cardTypeCount) {
                            // Sums are kept as strings and re-parsed on each addition. Two records
                            // of one card type with 1000 and 2500 give "10.0" and then "35.0".
                            if (Integer.valueOf(transactionDetail.getCardType()).intValue() == cardTypes.get(cardTypeCount).getCardType()) {
                                contains = true;
                                cardTypes
                                        .get(cardTypeCount)
                                        .setTotalAmount(
                                                String.valueOf(
                                                        Double.valueOf(cardTypes.get(cardTypeCount).getTotalAmount()) + amount));
                                break;
                            }
                        }
                        if (!contains) {
                            CardInfoDAO cardTypeItem = new CardInfoDAO();
                            cardTypeItem.setCardType(Integer.valueOf(transactionDetail.getCardType()));
                            String totalAmount = cardTypeItem.getTotalAmount();
                            // A new item with no total yet counts from "0".
                            if (totalAmount == null) totalAmount = "0";
                            cardTypeItem.setTotalAmount(
                                    String.valueOf(Double.valueOf(totalAmount) + amount));
                            cardTypes.add(cardTypeItem);
                        }
                    } else {
                        CardInfoDAO cardTypeItem = new CardInfoDAO();
                        cardTypeItem.setCardType(Integer.valueOf(transactionDetail.getCardType()));
                        String totalAmount = cardTypeItem.getTotalAmount();
                        if (totalAmount == null) totalAmount = "0";
                        cardTypeItem.setTotalAmount(
                                String.valueOf(Double.valueOf(totalAmount) + amount));
                        cardTypes.add(cardTypeItem);
                    }
                }
                if (paymentModes.size() > 0) {
                    boolean contains = false;
                    for (int paymentModesCount = 0;
                         paymentModesCount < paymentModes.size(); ++paymentModesCount) {
                        // Objects.equals lets records with a null payment mode share one group.
                        if (Objects.equals(transactionDetail.getPaymentModeId(),
                                paymentModes.get(paymentModesCount).getPaymentModeId())) {
                            contains = true;
                            paymentModes
                                    .get(paymentModesCount)
                                    .setTotalAmount(
                                            String.valueOf(
                                                    Double.valueOf(
                                                            paymentModes
                                                                    .get(paymentModesCount)
                                                                    .getTotalAmount())
                                                            + amount));
                            break;
                        }
                    }
                    if (!contains) {
                        SettlementHistoryPaymentModeDAO paymentModeItem =
                                new SettlementHistoryPaymentModeDAO();
                        paymentModeItem.setPaymentModeId(transactionDetail.getPaymentModeId());
                        paymentModeItem.setTotalAmount(String.valueOf(amount));
                        paymentModes.add(paymentModeItem);
                    }
                } else {
                    SettlementHistoryPaymentModeDAO paymentModeItem =
                            new SettlementHistoryPaymentModeDAO();
                    paymentModeItem.setPaymentModeId(transactionDetail.getPaymentModeId());
                    paymentModeItem.setTotalAmount(String.valueOf(amount));
                    paymentModes.add(paymentModeItem);
                }
            }
        }
        detail.setCardTypeList(cardTypes);
        detail.setPaymentTypeList(paymentModes);
        obj.setSettlementDetail(detail);
        // An entry already cached under the same ID is replaced.
        settlementDetailCache.put(obj.getSettlementID(), obj);
    }

    /**
     * Scans every stored record. When several share the reference, the last one in HashMap order
     * wins. A null reference or no match gives error 5121.
     */
    private Object resolveTransactionByReference(Object serviceModel) {
        TransactionStatusDAO transactionStatusModel = (TransactionStatusDAO) serviceModel;
        TransactionStatusDAO statusModel = new TransactionStatusDAO();
        statusModel.setReferenceNo(transactionStatusModel.getReferenceNo());
        statusModel.setUserID(transactionStatusModel.getUserID());
        statusModel.setServiceName(transactionStatusModel.getServiceName());
        statusModel.setSessionKey(sessionKey);
        for (TransactionDetailDAO model : transactionDetailMap.values()) {
            if (transactionStatusModel.getReferenceNo() != null) {
                if (model.getReferenceNo() != null) {
                    if (model.getReferenceNo().equals(transactionStatusModel.getReferenceNo())) {
                        statusModel.setTransactionDetail(model);
                    }
                }
            }
        }
        if (statusModel.getTransactionDetail() == null) {
            statusModel.setError(new BaseServiceErrorDAO());
            statusModel.getError().setCode("5121");
            statusModel.getError().setMessage("Invalid reference number.");
        }
        return statusModel;
    }

    /**
     * Fixed device support flags sent with the login payload.
     */
    private Map<String, Boolean> getFeatureSupportMap() {
        Map<String, Boolean> featureSupport = new HashMap<>();
        featureSupport.put("isFasstapSupported", true);
        featureSupport.put("isMposSupported", false);

        return featureSupport;
    }

    /**
     * Matches the request ID against each record's transaction ID. A miss or null ID gives the
     * same code 5121 and message as the reference lookup.
     */
    private Object resolveTransactionByRequestId(Object serviceModel) {
        TransactionStatusDAO transactionStatusModel = (TransactionStatusDAO) serviceModel;
        TransactionStatusDAO statusModel = new TransactionStatusDAO();
        statusModel.setReferenceNo(transactionStatusModel.getReferenceNo());
        statusModel.setUserID(transactionStatusModel.getUserID());
        statusModel.setServiceName(transactionStatusModel.getServiceName());
        statusModel.setSessionKey(sessionKey);
        statusModel.setTransactionRequestID(transactionStatusModel.getTransactionRequestID());

        for (TransactionDetailDAO model : transactionDetailMap.values()) {
            if (transactionStatusModel.getTransactionRequestID() != null) {
                if (model.getTransactionID() != null) {
                    if (model
                            .getTransactionID()
                            .equals(transactionStatusModel.getTransactionRequestID())) {
                        statusModel.setTransactionDetail(model);
                    }
                }
            }
        }
        if (statusModel.getTransactionDetail() == null) {
            statusModel.setError(new BaseServiceErrorDAO());
            statusModel.getError().setCode("5121");
            statusModel.getError().setMessage("Invalid reference number.");
        }
        return statusModel;
    }

    /**
     * Six fixed surcharge settings, each with either a flat amount or a percentage. Card type 10
     * has both values null.
     */
    private List<SurchargeDAO> createDefaultSurcharges() {
        SurchargeDAO visa = new SurchargeDAO();
        visa.setCardType(0);
        visa.setSurchargeAmount("2.0");
        visa.setSurchargePercentage("0");

        SurchargeDAO unknownCard = new SurchargeDAO();
        unknownCard.setCardType(1);
        unknownCard.setSurchargeAmount("4.0");
        unknownCard.setSurchargePercentage("0");

        SurchargeDAO amex = new SurchargeDAO();
        amex.setCardType(2);
        amex.setSurchargeAmount("0");
        amex.setSurchargePercentage("2.5");

        SurchargeDAO mpu = new SurchargeDAO();
        mpu.setCardType(30);
        mpu.setSurchargeAmount("0");
        mpu.setSurchargePercentage("4.0");

        SurchargeDAO km = new SurchargeDAO();
        km.setCardType(-1);
        km.setSurchargeAmount("3.0");
        km.setSurchargePercentage("0");

        SurchargeDAO knowCard = new SurchargeDAO();
        knowCard.setCardType(10);
        knowCard.setSurchargeAmount(null);
        knowCard.setSurchargePercentage(null);

        List<SurchargeDAO> result = new ArrayList<SurchargeDAO>();
        result.add(visa);
        result.add(unknownCard);
        result.add(amex);
        result.add(mpu);
        result.add(km);
        result.add(knowCard);
        return result;
    }

    /**
     * Echoes service, user and developer IDs and always reports that no diagnostic is needed.
     */
    private Object createKeepAliveRequest(Object serviceModel) {
        KeepAliveDAO model = (KeepAliveDAO) serviceModel;
        KeepAliveDAO keepAliveModel = new KeepAliveDAO();
        keepAliveModel.setServiceName(model.getServiceName());
        keepAliveModel.setUserID(model.getUserID());
        keepAliveModel.setDeveloperID(model.getDeveloperID());
        keepAliveModel.setIsDiagnosticNeeded(false);
        return keepAliveModel;
    }

    /**
     * Clears the three stored start requests and the contactless flag. applicationResult,
     * lastTransaction and the totals are left as they are.
     */
    private void resetState() {
        payment = null;
        readerKernel = null;
        magStripePayment = null;
        contactless = false;
    }

    private Object toLoginModel(Object serviceModel) {
        return buildLoginModel((LoginModelDAO) serviceModel);
    }

    /**
     * Keeps the admin ID in its own field and sets login mode 99. convertAdminLogin copies it into
     * the user ID with mode 98.
     */
    private Object buildAdminLogin(Object serviceModel) {
        LoginModelDAO reqLoginMode = (LoginModelDAO) serviceModel;
        LoginModelDAO loginModel = new LoginModelDAO();
        loginModel.setAdminUserID(reqLoginMode.getAdminUserID());
        loginModel.setLoginMode(99);
        return loginModel;
    }

    /**
     * Same copy as convertLoginWithActivation. Only user ID and PIN survive into the reply built
     * by buildLoginModel.
     */
    private Object buildActivationRequest(Object serviceModel) {
        LoginModelDAO inLoginModel = (LoginModelDAO) serviceModel;
        LoginModelDAO loginModel = new LoginModelDAO();
        loginModel.setUserID(inLoginModel.getUserID());
        loginModel.setUserPIN(inLoginModel.getUserPIN());
        loginModel.setNewPIN(inLoginModel.getNewPIN());
        loginModel.setActivationCode(inLoginModel.getActivationCode());
        return buildLoginModel(loginModel);
    }

    public Object simulateServiceInit(Object serviceModel, boolean isRefreshInitNeeded, boolean isUpdateCoupon)
            throws SSError {
        // Only SuperksInitModelDAO and InitModelDAO are accepted. Any other type, including null,
        // gets an invalid-request SSError.
        if (!(serviceModel instanceof SuperksInitModelDAO || serviceModel instanceof InitModelDAO)) {
            throw createInvalidRequestError("processServiceSimulateInitResponse");
        }
        MposEnumTypes.CoreServiceType serviceId =
                isUpdateCoupon
                        ? MposEnumTypes.CoreServiceType.CoreServiceTypeCouponInit
                        : MposEnumTypes.CoreServiceType.CoreServiceTypeInit;
        // A new session key is made for every init. Builders copy it into later replies until the
        // next init.
        sessionKey = HashUtil.sha256(String.valueOf(System.currentTimeMillis()));
        // The refresh flag changes only the service path. The host still follows isUpdateCoupon,
        // so a coupon refresh goes to the coupon host with the refresh path.
        if (isRefreshInitNeeded) {
            serviceId = MposEnumTypes.CoreServiceType.CoreServiceTypeRefreshInit;
        }
        // The public key XML from the security handler goes into whichever init model is
        // serialized.
        String pkXml = AppEnvironment.getServiceHandler().processSecurityServiceInitRequest();
        String url;
        if (isUpdateCoupon) {
            url =
                    AppEnvironment.getServerConfig().COUPON_SERVER_IP() + serviceId.getPath();
        } else {
            url =
                    AppEnvironment.getServerConfig().SERVER_IP()
                            + ":"
                            + AppEnvironment.getServerConfig().SERVER_PORT()
                            + serviceId.getPath();
        }
        // Both models are built, but only the one matching isUpdateCoupon is filled and
        // serialized.
        InitModelDAO request = new InitModelDAO();
        SuperksInitModelDAO couponRequest = new SuperksInitModelDAO();
        String authModelJsonReq;
        if (isUpdateCoupon) {
            couponRequest.setPkXML(pkXml);
            couponRequest.setSessionKey(sessionKey);
            authModelJsonReq = gson.toJson(couponRequest);
        } else {
            request.setPkXML(pkXml);
            request.setSessionKey(sessionKey);
            authModelJsonReq = gson.toJson(request);
        }
        Object controlObject =
                AppEnvironment.getServiceHandler().processServiceInitRequestSimulation(url, serviceModel, authModelJsonReq);
        // A non-null result from the handler is returned as is. Otherwise the caller gets the init
        // model that was sent.
        if (controlObject != null) return controlObject;
        if (isUpdateCoupon) return couponRequest;
        return request;
    }

    // Routes core service requests to local request builders and hands them to the
    // simulated service handler; also drives PIN verification for card payments.

	public Object sendServiceRequest(CoreServiceType serviceType, Object request) throws SSError {
		// Get the correct Coupon host URL
		String couponIpAddress;
		String serviceUrl;
		// Seven coupon-side types use the coupon host plus the service path. All others use host,
		// a colon, port and path, so host H, port P and path /p give H:P/p.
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
		AppEnvironment.getLogger().debug("(BaseServiceDAO)" + request);
		// request must be a BaseServiceDAO. Any other type throws ClassCastException here, which is
		// not an SSError, so it escapes the catch below unwrapped. A null request fails on the next
		// line.
		serviceRequest = (BaseServiceDAO) request;
		// The request's service name is overwritten with the type's operation before routing, so
		// builders that echo the service name pass on the operation.
		serviceRequest.setServiceName(serviceType.getOperation());
		// Stored before the switch so every builder sees the current type for its sign-required,
		// refund and balance-check rules.
		this.serviceType = serviceType;

		try {
			BaseServiceDAO baseDao = null;
			// Service types without a case here leave baseDao null, so no stamp is applied and
			// Gson sends the text null.
			switch (serviceType) {
			case CoreServiceTypeLogin:                          baseDao = (LoginModelDAO) toLoginModel(serviceRequest);           break;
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
			
            // The reset PIN and list-style builders receive the raw request argument, which is the
            // same object as serviceRequest.
            case CoreServiceTypeResetPIN:            baseDao = (ResetPINDAO) toResetPin(request) ;      break;
            case CoreServiceTypeSSOTokenLogin:       baseDao = (LoginModelDAO) processLogin(serviceRequest);       break;
            case CoreServiceTypeLoginToken:          baseDao = (LoginModelDAO) createLoginRequest(serviceRequest); break;
			
			case CoreServiceTypeGetNotificationList: baseDao = (NotificationModelDAO) withSampleNotifications(request); break;
			case CoreServiceTypeSendReceipt:           baseDao = (SendReceiptDAO)  processSendReceipt   (request); 		break;			
			case CoreServiceTypeConfirmVoidPayment:    baseDao = (VoidPaymentModelDAO) processVoidPayment(request); 		break;
			case CoreServiceTypeSalesHistory:   
			case CoreServiceTypeOtherQRSalesHistory:   baseDao = (SalesHistoryDAO)buildSalesHistory(request);				break;
			case CoreServiceTypeSalesHistoryDetail:    baseDao = (SalesHistoryDetailDAO)buildSalesDetail(request); 	    break;
			case CoreServiceTypeSettlementHistory:     baseDao = (SettlementHistoryDAO)buildSettlementHistory(request);	break;
			case CoreServiceTypeSettlementHistoryDetail:  baseDao = (SettlementDetailDAO)findSettlement(request);	break;
			case CoreServiceTypeGetCreditSettlementInfo:    baseDao = (CreditSettlementInfoDAO)createSettlementInfo(request); 	break;
			case CoreServiceTypeCreditSettlement:    baseDao = (CreditSettlementDAO)processCreditSettlement(request); 		break;
            	
            case CoreServiceTypeGetTransactionStatusByID:  baseDao = (TransactionStatusDAO)resolveTransactionByRequestId(request);      break;
            case CoreServiceTypeGetTransactionStatus:      baseDao = (TransactionStatusDAO)resolveTransactionByReference(request);      break;
            case CoreServiceTypeLogout:         baseDao = (LogoutModelDAO) createLogout(serviceRequest);              break;
            case CoreServiceTypeOrpaTokenValidate:     baseDao = (OrpaTokenValidateDAO) createOrpaTokenValidation(serviceRequest);      break;
            case CoreServiceTypeTCUpload:              baseDao = (TCUploadDAO) getTcUpload(serviceRequest);                             break;
            case CoreServiceTypeUploadFailedTransaction: baseDao = (UploadFailTrxDAO) processUploadFailTrx(serviceRequest);           break;
            case CoreServiceTypeEMVStartPayment:       baseDao = (PaymentDAO) startPayment(serviceRequest);                             break;
            // The EMV continue step builds the result from the card read and leaves
            // lastTransaction pending for the confirm.
            case CoreServiceTypeEMVContinuePayment:    baseDao = (PaymentDAO) processPayment(serviceRequest);                           break;
            case CoreServiceTypeEMVEndPayment:         baseDao = (PaymentDAO) createEndPaymentResponse(serviceRequest);                 break;

            case CoreServiceTypePaymentMagStripe:
            case CoreServiceTypeRefundMagStripe:
            case CoreServiceTypeCheckBalance:          baseDao = (PaymentMagStripeDAO) validateMagStripe(serviceRequest);                    break;
            case CoreServiceTypePaymentMagStripeContinue:
            case CoreServiceTypeCheckBalanceContinue:  baseDao = (PaymentMagStripeDAO) buildMagStripeResult(serviceRequest);             break;

            case CoreServiceTypePaymentReaderKernel:   baseDao = (PaymentReaderKernelDAO) startReaderKernelEmv(serviceRequest);               break;
            case CoreServiceTypePaymentReaderKernelHostCall:
            case CoreServiceTypePaymentReaderKernelHostCallContinue:
            case CoreServiceTypePaymentReaderKernelHostCallMidSelected:
            case CoreServiceTypeQuickChipCompletion:   baseDao = (PaymentReaderKernelDAO) buildKernelResult(serviceRequest);                  break;
            case CoreServiceTypePaymentReaderKernelHostCallV2:                 baseDao = (PaymentReaderKernelDAO) buildResult(serviceRequest);       break;
            // The reader-kernel result step goes through prepareReaderKernel, which updates
            // contactless state and then calls processPayment.
            case CoreServiceTypePaymentReaderKernelResult:                     baseDao = (PaymentDAO) prepareReaderKernel(serviceRequest);     break;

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

			// Every non-null reply gets a new session key, separate from this.sessionKey. For the
			// pass-through types this changes the caller's request object.
			if (baseDao != null) {
				// Stamp a fresh session key and the request's service name
				baseDao.setSessionKey(HashUtil.sha256(String.valueOf(System.currentTimeMillis())));
				baseDao.setServiceName(serviceRequest.getServiceName());
			}

			String requestJson = gson.toJson(baseDao);

			// The handler receives the original request and the JSON of the built reply, and its
			// result is what the caller gets.
			return AppEnvironment.getServiceHandler().processServiceRequestSimulation(serviceUrl, serviceRequest, true, requestJson);
			

		} catch (SSError ex) {
			// An SSError is rethrown with the core module name, keeping its code and message.
			// Other exceptions, such as the cast and null errors above, pass through unchanged.
			throw new SSError("SSMobileMPOSCore", SSErrorType.SSErrorTypeApplication, ex.getCode(), null, ex.getMessage(), null, null);
		}
	}

	public PaymentContinuationListener getPaymentListener() {
		return paymentListener;
	}

	/**
	 * Must be set before startPinVerification, which calls the listener without a null check.
	 */
	public void setPaymentListener(PaymentContinuationListener paymentListener) {
		this.paymentListener = paymentListener;
	}
	
	public void onPinResponse(byte[] response, boolean pinBypassed)  throws SSError {
		
		// A stored application result means an EMV flow, which is finished through the listener.
		// No result means the magstripe PIN path below.
		if (this.applicationResult != null)
		{
			// A bypassed PIN is stored as the sign-required flag: the cardholder signs instead. This
			// branch does not clear applicationResult, so a later call takes this path again.
			this.applicationResult.setSignRequired(pinBypassed);
			PaymentDAO result = new PaymentDAO();
			
			result.setAppResult(this.applicationResult);
			
			// Without a listener the finished result is not delivered anywhere.
			if (paymentListener != null)
			paymentListener.onPaymentFinished(result, null);
		}
		else
		{
			// Resumes the payment timer before the magstripe result is built.
			SSMobileMPOSCoreUtil.getInstance().continuePaymentTimer();
			
			// A missing stored mag-stripe request is replaced by an empty one.
			// buildMagStripeResult then receives that object, stored or new, as both request and response.
			PaymentMagStripeDAO paymentMagStripe = this.magStripePayment != null ? this.magStripePayment : new PaymentMagStripeDAO();
			// Marking the swipe as bizcard makes buildMagStripeResult set no signature and record
			// card type "6".
			paymentMagStripe.setBizcardPayment(true);
			paymentMagStripe.setType("APP_RESULT");
			// The stored user ID must be non-null, and it is lower-cased before being sent on.
			paymentMagStripe.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID().toLowerCase());
			paymentMagStripe.setKSN(ReaderHandler.getInstance().getLastUpdatedMagstripeKsn());
			paymentMagStripe.setFallback(CoreFallBackHandler.getInstance().isFallBackToMagneticStripeAllowed());
						
			// The same object serves as request and response, so its own request and transaction
			// IDs are set from the counter.
			paymentMagStripe.setAppResult(buildMagStripeResult(paymentMagStripe, paymentMagStripe));
			
			if (MagStripePaymentHandler.getInstance() != null)
			{
				MagStripePaymentHandler.getInstance().continueMagStripe(paymentMagStripe);
			}
			// Both are cleared so the next call is not mistaken for a continuation of this swipe.
			this.magStripePayment = null;
			this.applicationResult = null;
		}
	}

	public void startPinVerification(String pin) {
		
		// A pin of "0" starts PIN verification on the reader. Any other value finishes at once
		// with a signature required. A null pin throws NullPointerException.
		if (pin.equals("0"))
		{
			PinVerificationVO pinVerificationVO = new PinVerificationVO();
			pinVerificationVO.setPinVerificationHadError(false);
			pinVerificationVO.setPinVerificationTimeout(0);
			pinVerificationVO.setPinVerificationTryCounter(10);
			pinVerificationVO.setPinVerificationType(-2);
			// applicationResult must be non-null on this path, because it is read here before the
			// null check further down.
			pinVerificationVO.setAmountAuthorized(this.applicationResult.getAmountAuthorized());
		
			// The reader call runs on a background thread, and its reply calls onPinResponse from
			// there. The failure callback does nothing, so an error sends nothing to the listener.
			SharedHandler.runBgThread(() -> ReaderHandler.getInstance().processDoPinVerification(pinVerificationVO, true,new ReaderHandler.ReaderHandlerPinVerificationEvent() {
				
				@Override 
				public void pinVerificationDidReceivedResponse(byte[] response, boolean pinBypassed) {
					try {
						onPinResponse(response, pinBypassed);
					}
					catch (SSError e) {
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
				
				// Set to false now. onPinResponse overwrites it with the reader's PIN-bypassed flag
				// when the reply arrives.
				this.applicationResult.setSignRequired(false);
				
				pinVeriDAO.setPan(this.applicationResult.getPan());
				pinVeriDAO.setCardHolderName(this.applicationResult.getCardHolderName());
				pinVeriDAO.setApplicationLabel(this.applicationResult.getApplicationLabel());
				pinVeriDAO.setAmountAuthorized(this.applicationResult.getAmountAuthorized());
				pinVeriDAO.setAmountTip(this.applicationResult.getAmountTip());
				
				
			}
			// The listener is told that PIN entry has started, with the masked card details and
			// amounts. When applicationResult was null, those fields stay empty.
			paymentListener.onPinVerification(pinVeriDAO);
		}
		else
		{
			// Without PIN entry a signature is required. The result goes to the listener at once,
			// carrying null when no application result is stored.
			if (this.applicationResult != null)
				this.applicationResult.setSignRequired(true);
			
			PaymentDAO result = new PaymentDAO();
			result.setAppResult(this.applicationResult);
			
			paymentListener.onPaymentFinished(result, null);
		}
	}
	
	
}
