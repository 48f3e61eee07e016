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
import my.com.elnefen.SSMobileMPOSCore.common.constants.type.CoreServiceType;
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

import org.junit.Assert;

/**
 * Builds request and response models for login, logon, logout, token validation, payment and PIN
 * verification. Payment state is held in fields between calls, and processPayment clears the
 * stored payment, reader kernel and mag-stripe models when it finishes.
 */
public final class CardPaymentProcessor {

    private static CardPaymentProcessor instance;
    private final String merchantId = "%06d";
    private double totalAmount;
    private boolean loggedIn = false;
    private boolean busy = false;
    private String currentToken;
    private int attemptCount;
    private String adminUserId;
    private String amount = "0";
    private String lastPinToken;
    private double minAmount;
    private double amount2;
    private boolean fallbackAllowed = false;
    private int transactionCount;
    private int refundCount;
    private String sessionKey;

    private CoreServiceType serviceType;
    private PaymentContinuation.PaymentContinuationListener coreServiceType;
    private int invoiceCounter;
    private TransactionDetailDAO lastTransaction;

    final boolean debugMode = true;
    final boolean isTestMode = true;
    final boolean isLiveMode = true;

    private ApplicationResultDAO applicationResult;
    private TCUploadDAO tcUpload;
    private PaymentDAO payment;
    private PaymentReaderKernelDAO readerKernel;
    private PaymentMagStripeDAO magStripePayment;
    private List<AppTerminalDAO> appTerminals;
    private RewardPointTransactionDAO rewardPointTransaction;

    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();

    private int batchNo = 0;

    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<>();

    private HashMap<String, ApplicationResultDAO> appResultCache = new HashMap<>();

    private HashMap<String, TransactionDetailDAO> pendingTransactions = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> cardTransactions = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> completedTransactions = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> completedTransactions2 = new HashMap<>();
    private boolean contactless = false;
    private boolean keepAliveEnabled = false;

    private HashMap<String, SettlementDetailDAO> settlementDetailCache = new HashMap<>();

    public CardPaymentProcessor() {
        // Throws an AssertionError when the static instance is already set, so no new processor
        // can be built once one is registered there.
        Assert.assertNull("Duplication of singleton instance", instance);
    }

    /**
     * Only user ID, PIN, new PIN and activation code are carried over. Any other field on the
     * request is dropped before buildLoginModel sees it.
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
     * Carries only user ID and PIN into a fresh model, so later changes to the request do not
     * reach the result.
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
     * Waits 500 ms before building the model. If interrupted, the stack trace is printed and the
     * model is returned without user ID or login mode. The interrupt flag stays cleared because
     * sleep clears it before throwing.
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
     * The admin user ID becomes the user ID, and no PIN is copied.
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
     * The reader type is always the Bluepad value, whatever the request holds. The session key
     * comes from this processor, not the request.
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
     * Ignores the request and returns the same token and ATC on every call.
     */
    private Object createOrpaTokenValidation(Object requestDAO) {
        OrpaTokenValidateDAO orpaToken = new OrpaTokenValidateDAO();
        orpaToken.setCpcOrpaToken("ABCD1234");
        orpaToken.setAtc("0001");
        return orpaToken;
    }

    /**
     * Expects a PaymentDAO and returns a new one of type APP_RESULT or MID_SELECTION. Each call
     * advances the invoice counter and clears the stored payment, reader kernel and mag-stripe
     * models. Those fields therefore affect only the next call.
     */
    private Object processPayment(Object requestDAO) {
        applicationResult = null;
        PaymentDAO paymentDAO2 = (PaymentDAO) requestDAO;
        // This local shadows the field of the same name. Inside this method, "payment" is the
        // response being built and "this.payment" is the stored request.
        PaymentDAO payment = new PaymentDAO();
        payment.setSessionKey(sessionKey);
        payment.setType("APP_RESULT");
        if (paymentDAO2.getTransactionID() != null) {
            payment.setTransactionID(paymentDAO2.getTransactionID());
        }

        if (!paymentDAO2.isRewardPointBalanceInquiry() && SSMobileCoreEnumType.PaymentModeType.fromModeId(paymentDAO2.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardInstallmentPayment && paymentDAO2.getSelectedEppTierPlanCode() == null) {

            // Installment payment without a chosen plan: offer mock applications, each with two tiers
            payment.setType("MID_SELECTION");
            appTerminals = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                AppTerminalDAO athleteTerminal = new AppTerminalDAO();
                ArrayList<EppTierDAO> tierList = new ArrayList<>();
                for (int j = 0; j < 2; j++) {
                    EppTierDAO tier1 = new EppTierDAO();
                    tier1.setPlanCode("BLN_11" + j + i);
                    // Term is (i + j + 1) * 3, so application 0 offers 3 and 6 and application 2
                    // offers 9 and 12. Plan codes append j then i, so i = 1, j = 0 gives
                    // "BLN_1101".
                    tier1.setTerm((i + j + 1) * 3);
                    tierList.add(tier1);
                }
                athleteTerminal.setEppTierList(tierList);
                // Gives "0909000093" to "0909000095" for i = 0..2.
                athleteTerminal.setMerchantID("090900009" + (i + 3));
                athleteTerminal.setTerminalID("00000001");
                athleteTerminal.setApplicationName("VISA_MASTER_" + i);
                athleteTerminal.setApplicationDescription("Visa Master " + i);
                appTerminals.add(athleteTerminal);
            }
            payment.setApplicationList(appTerminals);
        }

        ApplicationResultDAO appResult = new ApplicationResultDAO();
        // A cached result for the same transaction ID is reused, and a null ID is a valid HashMap
        // key. Its status is always replaced next.
        if (appResultCache.get(paymentDAO2.getTransactionID()) != null) {
            appResult = appResultCache.get(paymentDAO2.getTransactionID());
        }

        appResult.setStatus(new StatusDAO());

        CreditCardInfoVO creditCardInfoVO = null;
        // Outside the reader-kernel result path the card is read now. On that path the card info
        // the reader handler already holds is used.
        if (this.serviceType != CoreServiceType.CoreServiceTypePaymentReaderKernelResult) {
            creditCardInfoVO = CreditCardHandler.getInstance().readCard(payment.getAmount());
        } else {
            creditCardInfoVO = ReaderHandler.getInstance().getCreditCardInfoVO();
        }
        boolean bTransactionSuccess = false;
        if (creditCardInfoVO != null) {
            // A read counts as successful only with a non-null, non-empty PAN.
            if (creditCardInfoVO.getPrimaryAcctNo() != null && creditCardInfoVO.getPrimaryAcctNo().length() > 0) {
                bTransactionSuccess = true;
            }
        }

        // The status is set from the refund flag alone, whether or not the card read succeeded.
        if (paymentDAO2.isRefund()) {
            appResult.getStatus().setCode(String.valueOf(106));
            appResult.getStatus().setMessage("Refunded");
        } else {
            appResult.getStatus().setCode(String.valueOf(100));
            appResult.getStatus().setMessage("Approved");
        }
        if (bTransactionSuccess) {
            appResult.setPan(StringFormatUtil.formatCardNo(creditCardInfoVO.getPrimaryAcctNo(), 0, 4, '*'));
            appResult.setCustomPan(StringFormatUtil.formatCardNo(creditCardInfoVO.getPrimaryAcctNo(), 4, 4, '*'));
            appResult.setCardHolderName(creditCardInfoVO.getCardHolderName());
            appResult.setApplicationLabel(creditCardInfoVO.getApplicationLabel());
            appResult.setAidICC(creditCardInfoVO.getAidICC());
            // A card type string from the reader must parse as an int or a NumberFormatException
            // is thrown. Without one, the type is derived from PAN and label.
            int cardTypeID = creditCardInfoVO.getCardType() != null ? Integer.parseInt(creditCardInfoVO.getCardType()) : this.detectCardTypeId(creditCardInfoVO.getPrimaryAcctNo(), creditCardInfoVO.getApplicationLabel());
            appResult.setCardType(cardTypeID);
            // Requires a non-null label. Any label containing "mccs", in any case, replaces both
            // label and card type.
            if (appResult.getApplicationLabel().toLowerCase().contains("mccs")) {
                appResult.setApplicationLabel(CardType.CardTypeMccs.getName());
                appResult.setCardType(CardType.CardTypeMccs.getId());
            }

        } else {
            // When no PAN was read, fixed Visa details with card type 0 are reported.
            appResult.setPan("************6014");
            appResult.setCustomPan("492159******6014");
            appResult.setCardHolderName("Alex Example");
            appResult.setApplicationLabel("Visa");
            appResult.setAidICC("A0000000031010");
            appResult.setCardType(0);
        }
        appResult.setAmountAuthorized(paymentDAO2.getAmount());
        // For quick chip, a final amount, when present, replaces the requested amount as
        // authorised.
        if (paymentDAO2.isQuickChip() && paymentDAO2.getFinalAmount() != null) {
            appResult.setAmountAuthorized(paymentDAO2.getFinalAmount());
        }
        appResult.setAmountTip(paymentDAO2.getAmountTip());
        appResult.setAmountCashOut(paymentDAO2.getAmountCashOut());
        appResult.setAmountSurcharge(paymentDAO2.getAmountSurcharge());
        String traceNo = "", transactionRequestIDMock;
        // ID precedence is a non-empty original transaction ID, then the transaction ID, then a
        // generated one. Only the generated, uncached path sets invoice, auth code, trace and
        // reference on the result.
        if (paymentDAO2.getOriginalTransactionId() != null && paymentDAO2.getOriginalTransactionId().length() > 0) {
            transactionRequestIDMock = paymentDAO2.getOriginalTransactionId();
        } else if (paymentDAO2.getTransactionID() != null) {
            transactionRequestIDMock = paymentDAO2.getTransactionID();
        } else {
            if (appResultCache.get(paymentDAO2.getTransactionID()) == null) {
                traceNo = String.format(Locale.ENGLISH, "%06d", invoiceCounter);
                // Terminal ID, then ddMMyy, then the counter padded to six digits, so counter 42
                // ends in "000042".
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
                // random * 2^32 mod 999999 plus 1 truncates to 1..999999, padded to six digits, so
                // 1234 becomes "001234".
                appResult.setAuthCode(String.format(Locale.ENGLISH, "%06d", (int) (Math.random() * Math.pow(2, 32) % 999999 + 1)));
                appResult.setTraceNo(traceNo);
                appResult.setReferenceNumber(paymentDAO2.getReferenceNo());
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

        // A signature is asked for only on the reader-kernel result path with a kernel present.
        // Contactless needs CVM type "01". Contact needs onboard CVM type 0 or 3.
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

        // Runs after the mccs override, so a UnionPay flag from the stored payment or kernel wins.
        if (this.payment != null && this.payment.isUnionPay()) {
            appResult.setCardType(CardType.CardTypeUnionPay.getId());
        } else if (readerKernel != null && readerKernel.isUnionPay()) {
            appResult.setCardType(CardType.CardTypeUnionPay.getId());
        }
        if (paymentDAO2.isRewardPointBalanceInquiry()) {
            payment.setRewardPointBalanceInquiry(true);
            payment.setRewardPointTransaction(new RewardPointTransactionDAO());
            payment.getRewardPointTransaction().setAvailablePoints("9,000,000");
        }
        payment.setAppResult(appResult);
        // The response always carries the result's request ID, replacing any ID copied earlier.
        payment.setTransactionID(appResult.getTransactionRequestID());
        this.applicationResult = appResult;

        TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
        // The refund check comes first, so a request flagged as both refund and pre-auth is
        // recorded as a refund.
        if (paymentDAO2.isRefund()) {
            transactionDetailDAO.setTransactionStatus(106);
        } else if (paymentDAO2.isPreAuth()) {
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

        // The reference set here is overwritten below by the request's own reference number.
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
        transactionDetailDAO.setTransactionDate(new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH).format(new Date()));
        // 12-hour clock with an AM/PM marker. The date format comes from the environment.
        transactionDetailDAO.setTransactionTime(new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH).format(new Date()));
        transactionDetailDAO.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
        transactionDetailDAO.setTransactionID(appResult.getTransactionRequestID());
        transactionDetailDAO.setInvoiceNumber(appResult.getInvoiceNumber());
        transactionDetailDAO.setApprovalCode(appResult.getAuthCode());
        // Batch number padded to six digits, so 0 becomes "000000".
        transactionDetailDAO.setBatchNo(String.format(Locale.ENGLISH, "%06d", this.batchNo));
        transactionDetailDAO.setTraceNo(appResult.getTraceNo());

        if ((this.payment != null && this.payment.getEppPackage() != null) || (readerKernel != null && readerKernel.getEppPackage() != null)) {

            // The reader kernel's package is preferred. The amounts are written into that same
            // object, and its tier list must be non-empty.
            EppPackageDAO eppPackageDAO = ((readerKernel != null && readerKernel.getEppPackage() != null) ? readerKernel : this.payment).getEppPackage();
            eppPackageDAO.setFinalPaymentAmount("111.13");
            eppPackageDAO.getEppTierList().get(0).setInstallAmount("111.11");
            transactionDetailDAO.setEppPackage(eppPackageDAO);
            transactionDetailDAO.setEPP(true);
            payment.setEppPackage(eppPackageDAO);
        }

        // Recurring mode needs a non-null recurring model. Frequency is stored as the reference
        // ID, and a null or empty duration becomes "0".
        if (this.payment != null && (SSMobileCoreEnumType.PaymentModeType.fromModeId(this.payment.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRecurringPayment)) {
            AppTerminalDAO appTerminal = new AppTerminalDAO();
            appTerminal.setMerchantID(this.payment.getRecurringPaymentDAO().getRecurringMid());
            transactionDetailDAO.setApplication(appTerminal);
            transactionDetailDAO.setReferenceId(this.payment.getRecurringPaymentDAO().getFrequency());
            transactionDetailDAO.setDuration(this.payment.getRecurringPaymentDAO().getDuration() != null && this.payment.getRecurringPaymentDAO().getDuration().length() > 0 ? this.payment.getRecurringPaymentDAO().getDuration() : "0");
        }

        // Used when no recurring application was set.
        if (transactionDetailDAO.getApplication() == null) {
            AppTerminalDAO appTerminal = new AppTerminalDAO();
            appTerminal.setMerchantID("0909000093");
            appTerminal.setTerminalID("00000001");
            transactionDetailDAO.setApplication(appTerminal);
        }

        // The payment mode comes from the application state, not the request.
        transactionDetailDAO.setPaymentModeId(CoreApplicationVO.getInstance().getPaymentModeID());

        transactionDetailDAO.setReferenceNo(paymentDAO2.getReferenceNo());

        // Falls back to the trace number, which is set only when the ID was generated.
        if (transactionDetailDAO.getReferenceNo() == null) {
            transactionDetailDAO.setReferenceNo(appResult.getTraceNo());
        }

        lastTransaction = transactionDetailDAO;

        // Advances after every call, cached or not, so the next generated ID and invoice number
        // differ.
        invoiceCounter++;

        this.payment = null;
        this.readerKernel = null;
        this.magStripePayment = null;
        return payment;
    }

    /**
     * Copies only amount and tip from the request. Request ID, try counter, verification type and
     * card details are the same on every call.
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

}
