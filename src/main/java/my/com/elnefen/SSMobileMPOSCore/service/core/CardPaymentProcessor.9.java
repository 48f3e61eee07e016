package my.com.elnefen.SSMobileMPOSCore.service.core;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.KeepAliveDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.SurchargeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.model.InitModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.model.SuperksInitModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.TCUploadDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CardInfoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDetail;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementHistoryPaymentModeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionStatusDAO;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceErrorDAO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;
import my.com.elnefen.SSMobileUtilEngine.security.HashUtil;

public final class CardPaymentProcessor {

    private int attemptCount;
    private int transactionCount;
    private double totalAmount;
    private int refundCount;
    private double minAmount;
    private double amount2;
    private String sessionKey;
    private ApplicationResultDAO applicationResult;
    private TCUploadDAO tcUpload;
    private PaymentDAO payment;
    private PaymentReaderKernelDAO readerKernel;
    private PaymentMagStripeDAO magStripePayment;
    private List<AppTerminalDAO> appTerminals;
    private RewardPointTransactionDAO rewardPointTransaction;
    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();
    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<>();
    private boolean contactless = false;
    private boolean keepAliveEnabled = false;
    private HashMap<String, SettlementDetailDAO> settlementDetailCache = new HashMap<String, SettlementDetailDAO>();

    // Builds a settlement summary from the stored transactions, totalling by card type and payment mode
    // and skipping transactions with status 102 or 106.
    private void createSettlement() {
        SettlementDetailDAO obj = new SettlementDetailDAO();
        // The settlement ID comes from attemptCount, so a second call with the same count replaces
        // the cached entry.
        obj.setSettlementID(String.valueOf(attemptCount));
        SettlementDetail detail = new SettlementDetail();
        detail.setSettlementDateTimeMilis(String.valueOf(System.currentTimeMillis()));
        detail.setSettlementID(obj.getSettlementID());
        // The header totals come from the running counters, not from the loop below, and minAmount
        // is reported as the refunded total. Both are divided by 100, so 5000 becomes "50.0".
        detail.setTotalAmount(String.valueOf(totalAmount / 100));
        detail.setNoOfTransaction(transactionCount);
        detail.setTotalRefundedAmount(String.valueOf(minAmount / 100));
        detail.setNoOfRefundedTransaction(refundCount);
        detail.setMid("100000000");

        List<CardInfoDAO> cardTypes = new ArrayList<>();
        List<SettlementHistoryPaymentModeDAO> paymentModes = new ArrayList<>();

        for (int count = 0; count < transactionDetailMap.size(); ++count) {
            TransactionDetailDAO transactionDetail =
                    transactionDetailMap.get(transactionDetailMap.keySet().toArray()[count]);
            // The amount is parsed before the status check, so even transactions with status 102
            // or 106 need a numeric amount string, or parseDouble throws. Amounts are stored in
            // minor units and divided by 100, so "12345" adds 123.45.
            Double amount = Double.parseDouble(transactionDetail.getAmountAuthorized()) / 100;
            if (transactionDetail.getTransactionStatus() != 102 &&
                    transactionDetail.getTransactionStatus() != 106) {
                // A transaction with no card type is left out of the card type totals but still
                // counts toward its payment mode total.
                if (transactionDetail.getCardType() != null) {
                    if (cardTypes.size() > 0) {
                        boolean contains = false;
                        for (int cardTypeCount = 0; cardTypeCount < cardTypes.size(); ++cardTypeCount) {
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
                            // A fresh item's total is treated as zero when unset, so the first
                            // amount becomes the starting total.
                            String totalAmount = cardTypeItem.getTotalAmount();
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
                        // A null payment mode ID here throws NullPointerException, so every
                        // counted transaction needs one.
                        if (transactionDetail
                                .getPaymentModeId()
                                .equals(paymentModes.get(paymentModesCount).getPaymentModeId())) {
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
        settlementDetailCache.put(obj.getSettlementID(), obj);
    }

    private Object resolveTransactionByReference(Object serviceModel) {
        TransactionStatusDAO transactionStatusModel = (TransactionStatusDAO) serviceModel;
        TransactionStatusDAO statusModel = new TransactionStatusDAO();
        statusModel.setReferenceNo(transactionStatusModel.getReferenceNo());
        statusModel.setUserID(transactionStatusModel.getUserID());
        statusModel.setServiceName(transactionStatusModel.getServiceName());
        statusModel.setSessionKey(sessionKey);
        // No break: if several transactions share the reference number, the last one in map order
        // wins. A null requested reference matches nothing.
        for (TransactionDetailDAO model : transactionDetailMap.values()) {
            if (transactionStatusModel.getReferenceNo() != null) {
                if (model.getReferenceNo() != null) {
                    if (model.getReferenceNo().equals(transactionStatusModel.getReferenceNo())) {
                        statusModel.setTransactionDetail(model);
                    }
                }
            }
        }
        // With no match the error 5121 is set, and the returned model still carries the copied
        // request fields.
        if (statusModel.getTransactionDetail() == null) {
            statusModel.setError(new BaseServiceErrorDAO());
            statusModel.getError().setCode("5121");
            statusModel.getError().setMessage("Invalid reference number.");
        }
        return statusModel;
    }

    /**
     * Fixed flags, not read from any configuration.
     */
    private Map<String, Boolean> getFeatureSupportMap() {
        Map<String, Boolean> featureSupport = new HashMap<>();
        featureSupport.put("isFasstapSupported", true);
        featureSupport.put("isMposSupported", false);

        return featureSupport;
    }

    /**
     * Looks up a transaction whose transaction ID equals the requested transaction request ID. It
     * returns the same 5121 error and message as the reference lookup when nothing matches.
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
     * Each entry sets either a flat amount or a percentage, with the other as "0". Card type 10
     * leaves both null, so readers of this list must handle null values.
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
     * Copies only the service name, user and developer IDs. Diagnostics are always turned off.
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
     * Clears only the in-flight payment state. The session key, stored transactions and cached
     * settlements are kept.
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
     * Only the admin user ID is carried over, with login mode fixed at 99.
     */
    private Object buildAdminLogin(Object serviceModel) {
        LoginModelDAO reqLoginMode = (LoginModelDAO) serviceModel;
        LoginModelDAO loginModel = new LoginModelDAO();
        loginModel.setAdminUserID(reqLoginMode.getAdminUserID());
        loginModel.setLoginMode(99);
        return loginModel;
    }

    /**
     * Copies only user ID, PIN, new PIN and activation code from the request, dropping any other
     * fields before building the login model.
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
        // Only init or coupon init models are accepted. Anything else fails before a session key
        // is created.
        if (!(serviceModel instanceof SuperksInitModelDAO || serviceModel instanceof InitModelDAO)) {
            throw createInvalidRequestError("processServiceSimulateInitResponse");
        }
        MposEnumTypes.CoreServiceType serviceId =
                isUpdateCoupon
                        ? MposEnumTypes.CoreServiceType.CoreServiceTypeCouponInit
                        : MposEnumTypes.CoreServiceType.CoreServiceTypeInit;
        // A new session key is made on every call, as the SHA-256 of the current millisecond time.
        // It replaces the one used by the status lookups, and it must be set before either request
        // is built.
        sessionKey = HashUtil.sha256(String.valueOf(System.currentTimeMillis()));
        if (isRefreshInitNeeded) {
            // The refresh flag overrides the coupon service type. The URL and request body still
            // follow isUpdateCoupon, so with both flags set a refresh path is sent to the coupon
            // server.
            serviceId = MposEnumTypes.CoreServiceType.CoreServiceTypeRefreshInit;
        }
        String pkXml = AppEnvironment.getServiceHandler().processSecurityServiceInitRequest();
        String url;
        if (isUpdateCoupon) {
            // The coupon URL has no port, unlike the main server URL.
            url =
                    AppEnvironment.getServerConfig().COUPON_SERVER_IP() + serviceId.getPath();
        } else {
            url =
                    AppEnvironment.getServerConfig().SERVER_IP()
                            + ":"
                            + AppEnvironment.getServerConfig().SERVER_PORT()
                            + serviceId.getPath();
        }
        InitModelDAO request = new InitModelDAO();
        // Both request models are built, but only the one matching isUpdateCoupon is filled and
        // sent.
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
        // A non-null result from the simulation handler is returned as is. Otherwise the caller
        // gets the request model that was sent, carrying the new session key.
        if (controlObject != null) return controlObject;
        if (isUpdateCoupon) return couponRequest;
        return request;
    }
}
