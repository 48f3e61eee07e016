package my.com.elnefen.SSMobileMPOSCore.service.core;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponUpdateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponValidateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CouponValidateServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.GroupAppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.OTPDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ParameterDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.CreditSettlementInfoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceErrorDAO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;

/**
 * Produces fixed service responses for the payment, coupon, OTP, login and settlement calls, and
 * keeps per-session state in plain fields and HashMaps with no synchronization, so one instance
 * should be driven from a single thread.
 */
public final class CardPaymentProcessor {

    private int transactionCount;
    private double minAmount;
    /**
     * Held in hundredths. createSettlementInfo divides it by 100 before reporting it.
     */
    private double totalAmount;
    private double fullAmount;
    private String sessionKey;

    /**
     * Receives every transaction whose payment mode is not QR payment; see
     * groupTransactionsByPaymentMode.
     */
    private HashMap<String, TransactionDetailDAO> completedTransactions2 = new HashMap<>();
    /**
     * Receives only QR-payment transactions, despite the unsuffixed name.
     */
    private HashMap<String, TransactionDetailDAO> completedTransactions = new HashMap<>();

    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<>();

    private HashMap<String, ApplicationResultDAO> applicationResults = new HashMap<>();

    private PaymentDAO payment;
    private PaymentMagStripeDAO paymentMagStripe;
    private TransactionDetailDAO lastTransaction;

    /**
     * Builds a new DAO on every call from constants only; nothing from the processor's state or
     * the current payment goes into it.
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
     * Returns its argument unchanged.
     */
    private Object identity(Object obj) {
        return obj;
    }

    /**
     * The argument is ignored. The reply carries only the current session key and a fixed status
     * text.
     */
    private Object createEndPaymentResponse(Object obj) {
        PaymentDAO response = new PaymentDAO();
        response.setSessionKey(sessionKey);

        String status = "Payment Transaction Ended";
        response.setRequestStatus(status);

        return response;
    }

    /**
     * Returns a new list each call, in the order RM, Rp, Fr; callers indexing by position depend
     * on that order.
     */
    private List<String> getCurrencySymbols() {
        List<String> currencyList = new ArrayList<>();
        currencyList.add("RM");
        currencyList.add("Rp");
        currencyList.add("Fr");

        return currencyList;
    }

    /**
     * Accepts exactly one OTP value. An empty response with no error set means success, and any
     * other value gets error code "1234".
     */
    private Object validateOtp(Object obj) {
        OTPDAO otpDAO = (OTPDAO) obj;
        BaseServiceDAO otpValidationResponse = new OTPDAO();
        otpValidationResponse.setSessionKey(sessionKey);
        // equals is called on the submitted value, so a null OTP throws NullPointerException
        // rather than producing the error response. There is no trimming, so surrounding spaces
        // fail.
        if (!otpDAO.getOtp().equals("123456")) {
            otpValidationResponse.setError(new BaseServiceErrorDAO());
            otpValidationResponse.getError().setCode("1234");
            otpValidationResponse.getError().setMessage("OTP Validation failed.");
        }

        return otpValidationResponse;
    }

    /**
     * Throws ClassCastException if the argument is not a PaymentDAO. The reply echoes the session
     * key, not any field of the request.
     */
    private Object startPayment(Object obj) {
        // resetState runs before the new payment is stored, so the stored request is never cleared
        // by it.
        resetState();
        payment = (PaymentDAO) obj;
        PaymentDAO response = new PaymentDAO();
        response.setSessionKey(sessionKey);
        String status = "Payment Transaction Started";
        response.setRequestStatus(status);

        return response;
    }

    private List<String> getFlagValues() {
        List<String> flagList = new ArrayList<>();
        flagList.add("0");
        flagList.add("1");
        return flagList;
    }

    /**
     * Only the user ID is taken from the request. Mobile number, email and send-to address are
     * always the same constants.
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
     * Declares SSError but returns its argument without ever throwing.
     */
    private Object identityWithError(Object obj) throws SSError {
        return obj;
    }

    /**
     * Builds three groups of terminals, fresh on each call. Descriptions repeat across groups, so
     * only terminal IDs (7826546255 to 7826546261) tell entries apart.
     */
    private List<GroupAppTerminalDAO> createGroupAppTerminalList() {
        List<AppTerminalDAO> firstGroupApps = new ArrayList<>();
        // This first entry never gets a terminal or merchant ID, so consumers must handle whatever
        // those getters return when unset.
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

    /**
     * Echoes the request amount and picks one coupon type at random, so two calls with the same
     * input can return different results.
     */
    private CouponValidateDAO createCouponValidateResponse(Object obj) {
        CouponValidateServiceDAO couponValidateServiceDAO = (CouponValidateServiceDAO) obj;
        CouponValidateDAO couponValidateDAO = new CouponValidateDAO();

        // Coupon types on offer depend on the amount
        final String[] AVAILABLE_COUPON_TYPES;
        // A new SecureRandom per call makes results non-repeatable; tests cannot pin the chosen
        // type.
        final SecureRandom RANDOM = new SecureRandom();
        // The amount must parse as an int. Null, non-digits or values beyond int range throw
        // NumberFormatException here, before the Long parsing below. Amounts under 400 never get
        // the AMOUNT type.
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

        // The caller's coupon code comes back as the promo code, while the returned coupon code is
        // always the same constant.
        couponValidateDAO.setPromoCode(couponValidateServiceDAO.getCouponValidateDAO().getCouponCode());

        couponValidateDAO.setCouponCode("9b6cf43b-c7e8-4e13-98bc-c97723ee80bb");
        couponValidateDAO.setCouponType(tempCouponType);
        couponValidateDAO.setAmount(couponValidateServiceDAO.getCouponValidateDAO().getAmount());

        // There is no default branch. Every type in the arrays above has a case, and a new type
        // added there needs its own case, or the amount fields stay unset.
        switch (tempCouponType) {
            case "FREE_ITEM": {
                couponValidateDAO.setDescription("Coffee Cup");
                // A free item leaves the amount untouched: net equals the request amount and the
                // discount is 0.
                couponValidateDAO.setNetAmount(String.valueOf(couponValidateServiceDAO.getCouponValidateDAO().getAmount()));
                couponValidateDAO.setDiscountAmount("0");
                couponValidateDAO.setRoundingAdjustment("0");
                break;
            }
            case "AMOUNT": {
                Long originalAmount = Long.parseLong(couponValidateServiceDAO.getCouponValidateDAO().getAmount());
                couponValidateDAO.setCouponValue("500");
                Long discountAmount = Long.parseLong(String.valueOf(couponValidateDAO.getCouponValue()));

                // The net never goes below 0. For example, 1200 gives 700, and 450 gives 0 while
                // the discount is still reported as 500.
                Long netAmount = originalAmount >= discountAmount ? Long.valueOf(originalAmount - discountAmount) : 0;

                couponValidateDAO.setNetAmount(String.valueOf(netAmount));
                couponValidateDAO.setDiscountAmount(String.valueOf(discountAmount));
                couponValidateDAO.setRoundingAdjustment("1");
                break;
            }
            case "PERCENTAGE": {
                couponValidateDAO.setCouponValue("5000");
                Long originalAmount = Long.parseLong(couponValidateServiceDAO.getCouponValidateDAO().getAmount());

                // The coupon value holds the percentage times 100, so "5000" means 50 percent. The
                // integer division drops any fractional percent.
                Integer percentageDigit = (Integer.parseInt(couponValidateDAO.getCouponValue()) / 100);

                // The result is truncated toward zero. For example, 1999 at 50 percent gives a
                // discount of 999 and a net of 1000.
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
        // The double-brace initializer creates an anonymous ArrayList subclass that holds a
        // reference to this processor.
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
     * Entries are keyed by transaction ID, so a repeated ID overwrites the earlier one. Neither
     * target map is cleared first, so entries from earlier calls stay.
     */
    private void groupTransactionsByPaymentMode() {
        // Divide all transactions into QR payments and the other payment modes
        for (TransactionDetailDAO transactionDetail : this.transactionDetailMap.values()) {
            // Only the QR-payment mode goes to completedTransactions. Every other mode, including
            // ones fromPaymentModeId may not recognise, goes to completedTransactions2.
            if (SSMobileCoreEnumType.PaymentMethodType.fromPaymentModeId(transactionDetail.getPaymentModeId()) == SSMobileCoreEnumType.PaymentMethodType.PaymentMethodTypeQRPayment) {
                completedTransactions.put(transactionDetail.getTransactionID(), transactionDetail);
            } else {
                completedTransactions2.put(transactionDetail.getTransactionID(), transactionDetail);
            }
        }
    }

    /**
     * The argument is ignored. The totals come from the processor's own fields.
     */
    private Object createSettlementInfo(Object obj) {
        CreditSettlementInfoDAO creditSettlementInfoDAO = new CreditSettlementInfoDAO();

        try {
            // The reply is delayed by two seconds, which blocks the calling thread. If that thread
            // is interrupted, the fields stay unset and an empty DAO is returned.
            Thread.sleep(2000);
            // For example, 12345 becomes "123.45" and 1000 becomes "10.0". Totals of 1000000000
            // and above print in E notation, for example "1.0E7", because of Double.toString.
            creditSettlementInfoDAO.setTotalAmount(String.valueOf(totalAmount / 100.0));
            creditSettlementInfoDAO.setTotalTransactionCount(transactionCount);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return creditSettlementInfoDAO;
    }

    /**
     * The list keeps insertion order, not ascending code order, so consumers must look parameters
     * up by code rather than by position.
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

        // Code 126 is added before 125.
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

        ParameterDAO boundedParam16 = new ParameterDAO();
        // Code 185 sits among the 13x codes.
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
        // This is the only value that holds a comma-separated list rather than a single value.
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
        // Only this and the next entry carry a parameter name; all the others are identified by
        // code alone.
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
}
