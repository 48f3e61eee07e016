package my.com.elnefen.SSMobileMPOSCore.service.core;

import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreConstant;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.internal.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.internal.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponReleaseDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponReleaseServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponUpdateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponValidateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.DiagnosticDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SendFormDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SendFormServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.GetSSOTokenModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LogonModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.SendReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.TodaySalesModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.VoidPaymentModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.others.StatusDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ConfirmPaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.TCUploadDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.UploadFailTrxDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.CreditCardHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileUtilEngine.codec.StringCodecUtil;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;

public final class CardPaymentProcessor {

    // ═══ SINGLETON ═══
    private static CardPaymentProcessor instance;
    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();

    /**
     * The lazily created singleton is checked a second time inside the class lock, so two first
     * callers still share one instance.
     */
    public static CardPaymentProcessor getInstance() {
        if (instance == null) {
            synchronized (CardPaymentProcessor.class) {
                if (instance == null) instance = new CardPaymentProcessor();
            }
        }
        return instance;
    }

    // ═══ SESSION STATE ═══
    private String sessionKey;
    private MposEnumTypes.CoreServiceType serviceType;

    // ═══ TRANSACTION STATE ═══
    private TCUploadDAO tcUpload;
    private TransactionDetailDAO lastTransaction;
    /**
     * This map is keyed by transaction request ID. It holds confirmed transactions until
     * settlement clears it.
     */
    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<>();
    private int invoiceCounter;
    private int batchNo = 0;
    private int transactionCount;
    private double totalAmount;
    private int attemptCount;
    private int refundCount;
    private double minAmount;
    private double amount2;

    // Builds a locally approved magstripe result and records it as the pending transaction
    private ApplicationResultDAO buildMagStripeResult(PaymentMagStripeDAO payments,
                                                      PaymentMagStripeDAO payment) {
        String track2 = payments.getMagstripeData();
        CreditCardInfoVO cardInfo = CreditCardHandler.getInstance().parseMagStripeData(track2);

        ApplicationResultDAO card = new ApplicationResultDAO();
        card.setStatus(new StatusDAO());
        card.getStatus().setCode(String.valueOf(100));
        card.getStatus().setMessage("Approved");
        card.setAmountAuthorized(payments.getAmount());
        card.setAmountTip(payments.getAmountTip());
        card.setAmountSurcharge(payments.getAmountSurcharge());
        card.setAmountCashOut(payments.getAmountCashOut());
        // Invoice and trace number share invoiceCounter. It starts at 0, so the first invoice is
        // "000000".
        card.setInvoiceNumber(String.format(Locale.ENGLISH, "%06d", invoiceCounter));

        // Math.random() is in [0,1), so the value mod 999999 plus 1 stays in 1..999999 and "%06d"
        // always gives six digits. For example, 0.5 × 2^32 = 2147483648, which mod 999999 is
        // 485795, so the code is "485796".
        int authRand = (int) (Math.random() * Math.pow(2.0, 32.0) % 999999.0 + 1.0);
        card.setAuthCode(String.format(Locale.ENGLISH, "%06d", authRand));
        card.setTraceNo(String.format(Locale.ENGLISH, "%06d", invoiceCounter));
        card.setSignRequired(!payments.isBizcardPayment());

        if (cardInfo != null) {
            card.setPan(StringFormatUtil.formatCardNo(cardInfo.getPrimaryAcctNo(), 0, 4, '*'));
            card.setCustomPan(StringFormatUtil.formatCardNo(cardInfo.getPrimaryAcctNo(), 6, 4, '*'));
            card.setCardHolderName(cardInfo.getCardHolderName());
            card.setApplicationLabel(cardInfo.getApplicationLabel());
            card.setCardType(cardInfo.getCardType());
            // When the card carries no label, the name of its card type is used instead.
            if (card.getApplicationLabel() == null) {
                card.setApplicationLabel(CardType.fromId(card.getCardType()).getName());
            }
        } else {
            card.setPan("************6014");
            card.setCustomPan("492159******6014");
            card.setCardHolderName("Alex Sample");
            card.setApplicationLabel("Visa");
            card.setCardType(0);
        }

        // This is applied after the parsed card data, so UnionPay wins over whatever type was read
        // from the track.
        if (payments.isUnionPay()) card.setCardType(7);

        SimpleDateFormat fmt = new SimpleDateFormat("ddMMyy", Locale.ENGLISH);
        Date now = new Date();
        // The request ID is the terminal ID, then today as ddMMyy, then the invoice counter padded
        // to six digits. A counter of 42 gives the suffix "000042". The same value also becomes
        // the transaction ID.
        payment.setTransactionRequestID(String.format(Locale.ENGLISH, "%s%s%06d",
                SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID(),
                fmt.format(now), invoiceCounter));
        payment.setTransactionID(payment.getTransactionRequestID());

        // A balance check builds no transaction and leaves the counter alone, so the next payment
        // reuses its invoice and trace number.
        if (serviceType != MposEnumTypes.CoreServiceType.CoreServiceTypeCheckBalance) {
            TransactionDetailDAO txn = new TransactionDetailDAO();
            // Refund is tested first, so a refund service gets status 106 even when the request is
            // flagged pre-auth. A pre-auth gets 122 and the pre-auth flag, which keeps it out of
            // the sales totals at confirm.
            if (serviceType == MposEnumTypes.CoreServiceType.CoreServiceTypeRefundMagStripe) {
                txn.setTransactionStatus(106);
            } else if (payments.isPreAuth()) {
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
            txn.setTransactionID(payment.getTransactionRequestID());
            txn.setInvoiceNumber(card.getInvoiceNumber());
            txn.setApprovalCode(card.getAuthCode());
            txn.setBatchNo(String.format(Locale.ENGLISH, "%06d", batchNo));
            txn.setTraceNo(card.getTraceNo());
            AppTerminalDAO app = new AppTerminalDAO();
            app.setMerchantID("0909000093");
            app.setTerminalID("00000001");
            txn.setApplication(app);

            // A bizcard payment overrides the card type copied from the card above with "6".
            if (payments.isBizcardPayment()) {
                txn.setCardType("6");
                txn.setBizcardPaymentDueDate(payments.getPaymentDueDate());
                txn.setBizcardInvoiceNumber(payments.getInvoiceNumber());
            }
            if (payment.getReferenceNo() != null && payment.getReferenceNo().length() > 0)
                txn.setReferenceNo(payment.getReferenceNo());

            // The transaction stays pending until processConfirmPayment stores it. The counter
            // advances only here, after the invoice, trace and request ID have used its current
            // value.
            lastTransaction = txn;
            ++invoiceCounter;
        }
        return card;
    }

    private SSError createInvalidRequestError(String method) {
        // The message starts with the class's toString, "class ..." followed by its name, with the
        // method name appended directly after it.
        return new SSError("SSMobileMPOSCore", SSErrorType.SSErrorTypeApplication,
            String.valueOf(SSMobileMPOSCoreConstant.SSMOBILEMPOSCORE_SERVICE_ERRCD_MOBILE_UNEXPECTED_ERROR),
            null, String.valueOf(CoreServiceTask.class) + method + " error thrown: Invalid request object", null, null);
    }

    private void storeSsoToken(GetSSOTokenModelDAO token) {
        // The token is stored as userID, a pipe, then the token, so "u1" and "abc" give "u1|abc".
        // A null part is written as the text "null".
        String ssoToken = token.getUserID() + "|" + token.getSsoToken();
        SSMobileMPOSCoreUserDataHandler.getInstance().setSSOToken(ssoToken);
        AppEnvironment.getLogger().debug("SSO", "SSO token updated");
    }

    private Object processLogin(Object request) {
        LoginModelDAO login = (LoginModelDAO) request;
        ServiceDAO result = buildLoginModel(login);
        // The SSO token is copied from the request onto the built login result.
        result.setSsoToken(login.getSsoToken());
        return result;
    }

    private Object getBlankValue() { return ""; }

    private Object processConfirmPayment(Object request) {
        ConfirmPaymentDAO confirm = (ConfirmPaymentDAO) request;
        ConfirmPaymentDAO result = new ConfirmPaymentDAO();
        result.setUserID(confirm.getUserID());
        result.setUdid(confirm.getUdid());
        result.setServiceName(confirm.getServiceName());
        result.setReaderSerialNo(confirm.getReaderSerialNo());
        result.setReaderType(confirm.getReaderType());
        result.setSessionKey(sessionKey);
        // The hash is taken here, before device, IDs, location and receipt URL are set, so it
        // covers only the fields filled in above. Moving lines across this call changes the hash,
        // and the TC upload below reuses the same value.
        result.setMD5Hash(SSMobileMPOSCoreUtil.getInstance().generateMD5(result));
        result.setDevice(confirm.getDevice());
        result.setTransactionRequestID(confirm.getTransactionRequestID());
        result.setItemDesc(confirm.getItemDesc());
        result.setLongitude(confirm.getLongitude());
        result.setLatitude(confirm.getLatitude());
        result.setAltitude(confirm.getAltitude());
        result.setReceiptURL("https://receipts.example");
        result.setTransactionID(confirm.getTransactionRequestID());
        // This requires a pending transaction left by buildMagStripeResult. The receipt URL is
        // written onto it before it is stored in the map below.
        lastTransaction.setReceiptUrl(result.getReceiptURL());

        TransactionDetailDAO txnDetail = new TransactionDetailDAO();
        txnDetail.setTransactionID(confirm.getTransactionRequestID());
        result.setTransactionDetail(txnDetail);

        // A void confirm reverses the stored transaction found under the pending transaction's ID.
        // A refund (106) becomes 107 and leaves the totals alone. Anything else becomes 102, can
        // no longer be voided, and has its amount taken back out of the sales total, the count and
        // amount2. Keep this in step with processVoidPayment.
        if (lastTransaction.getPaymentModeId().equals(SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            TransactionDetailDAO existing = transactionDetailMap.get(lastTransaction.getTransactionID());
            if (existing != null) {
                if (existing.getTransactionStatus() == 106) existing.setTransactionStatus(107);
                else {
                    existing.setTransactionStatus(102);
                    existing.setVoidAllowed(false);
                    double amt = Double.parseDouble(existing.getAmountAuthorized());
                    totalAmount -= amt;
                    --transactionCount;
                    amount2 -= amt;
                }
                transactionDetailMap.put(lastTransaction.getTransactionID(), existing);
            }
        }

        // A non-void confirm stores the pending transaction under the request ID so that later
        // voids can find it. Refunds add to minAmount and refundCount. Pre-auths are stored but
        // never counted. All other statuses add to the sales total, the count and amount2.
        if (lastTransaction != null && !lastTransaction.getPaymentModeId().equals(
            SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            lastTransaction.setItemDescription(StringCodecUtil.decodeEscapeHTML(result.getItemDesc()));
            transactionDetailMap.put(result.getTransactionRequestID(), lastTransaction);
            if (lastTransaction.getTransactionStatus() == 106) {
                // Amounts are decimal strings. A null or non-numeric value throws
                // NumberFormatException before any total changes.
                minAmount += Double.parseDouble(lastTransaction.getAmountAuthorized());
                ++refundCount;
            } else if (!lastTransaction.isPreAuth()) {
                totalAmount += Double.parseDouble(lastTransaction.getAmountAuthorized());
                ++transactionCount;
                amount2 += Double.parseDouble(lastTransaction.getAmountAuthorized());
            }
        }

        // Each confirm replaces the stored TC advice, and getTcUpload returns it. It reuses the
        // confirm's hash and request ID rather than computing its own.
        tcUpload = new TCUploadDAO();
        tcUpload.setUserID(result.getUserID());
        tcUpload.setUdid(result.getUdid());
        tcUpload.setServiceName("TC_ADVICE");
        tcUpload.setReaderSerialNo(result.getReaderSerialNo());
        tcUpload.setReaderType(result.getReaderType());
        tcUpload.setSessionKey(sessionKey);
        tcUpload.setMD5Hash(result.getMD5Hash());
        tcUpload.setTransactionRequestID(result.getTransactionRequestID());

        CoreApplicationVO.getInstance().setTransactionDidConfirmPayment(true);
        // The pause is part of the response timing. An interrupt ends it early and is dropped.
        try { Thread.sleep(500); } catch (InterruptedException ignored) {}
        return result;
    }

    private Object processPassThrough(Object request) { return buildResult(request); }

    private Object processVoidPayment(Object request) {
        VoidPaymentModelDAO void_ = (VoidPaymentModelDAO) request;
        VoidPaymentModelDAO result = new VoidPaymentModelDAO();
        try {
            // An unknown transaction ID changes nothing, yet a normal response is still returned.
            TransactionDetailDAO txn = transactionDetailMap.get(void_.getTransactionID());
            if (txn != null) {
                if (txn.getTransactionStatus() == 106) txn.setTransactionStatus(107);
                else {
                    txn.setTransactionStatus(102);
                    txn.setVoidAllowed(false);
                    double amt = Double.parseDouble(txn.getAmountAuthorized());
                    totalAmount -= amt;
                    --transactionCount;
                    amount2 -= amt;
                }
                transactionDetailMap.put(void_.getTransactionID(), txn);
            }
            // If the wait is interrupted, the MD5 hash below is not set on the response.
            Thread.sleep(500);
            result.setMD5Hash("MD5Hash");
        } catch (InterruptedException e) { e.printStackTrace(); }
        return result;
    }

    private Object processSendForm(Object request) {
        SendFormServiceDAO sendForm = (SendFormServiceDAO) request;
        SendFormServiceDAO result = new SendFormServiceDAO();
        SendFormDAO form = new SendFormDAO();
        result.setServiceName(sendForm.getServiceName());
        result.setReaderSerialNo(sendForm.getReaderSerialNo());
        // The reader type is always Bluepad, whatever type the request carries. The same holds for
        // the coupon services.
        result.setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad.getReaderTypeValue());
        result.setSessionKey(sessionKey);
        // The request must carry a form, or these reads throw NullPointerException.
        form.setEmail(sendForm.getSendFormDAO().getEmail());
        form.setPhone(sendForm.getSendFormDAO().getPhone());
        form.setBusinessName(sendForm.getSendFormDAO().getBusinessName());
        result.setSendFormDAO(form);
        return result;
    }

    private Object getPlaceholderValue() { return "dmFyIHggPSAxMDA7eD14KjI7"; }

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

    private Object processSendReceipt(Object request) {
        SendReceiptDAO resp = new SendReceiptDAO();
        try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
        return resp;
    }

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

    private Object getTcUpload(Object request) { return tcUpload; }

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
        // amount2 is kept in minor units and shown in major units, so 1250 is formatted as 12.50.
        // Settlement does not reset it.
        result.setTotalAmount(StringFormatUtil.formatNumber(amount2 / 100.0));
        return result;
    }

    private Object processCreditSettlement(Object request) {
        CreditSettlementDAO settlement = new CreditSettlementDAO();
        createSettlement();
        ++attemptCount;
        try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
        // Settlement clears the stored transactions, the sales total and the count. Refund totals,
        // amount2, the invoice counter and the batch number carry over, and attemptCount counts
        // each call.
        transactionDetailMap.clear();
        totalAmount = 0.0;
        transactionCount = 0;
        return settlement;
    }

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

    private Object processUploadFailTrx(Object request) {
        // The hash is taken before the reversal IDs are set, so it does not cover them.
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

    private Object processDiagnostic(Object request) {
        DiagnosticDAO diag = (DiagnosticDAO) request;
        DiagnosticDAO result = new DiagnosticDAO();
        result.setServiceName(diag.getServiceName());
        result.setUserID(diag.getUserID());
        result.setDeveloperID(diag.getDeveloperID());
        result.setDiagnosticInfo(diag.getDiagnosticInfo());
        return result;
    }
}
