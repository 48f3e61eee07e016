package my.com.elnefen.SSMobileMPOSCore.service.core;

import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CashCouponDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CashCouponServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.OTPDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRRefundDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRScanDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.RegistrationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.ResetPINDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.others.StatusDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRInquiryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr.QRStartDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementReceiptDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;

/**
 * Builds service responses locally and keeps the running QR sale and refund state in instance
 * fields, so the result of each call depends on the calls made before it on the same instance. No
 * method here is synchronized.
 */
public final class CardPaymentProcessor {

    // region Private Variables

    private boolean loggedIn;
    /**
     * Set only by toQrStart and cleared by the first toQrInquiry that records the sale, so each QR
     * start adds to the totals at most once however often it is polled.
     */
    private boolean fallbackAllowed;
    private boolean busy;
    private boolean contactless;
    private PaymentDAO payment;
    private PaymentReaderKernelDAO readerKernel;

    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();
    private TransactionDetailDAO lastTransaction;
    private ApplicationResultDAO applicationResult;
    private String sessionKey;
    private String adminUserId; //itemDesc
    /**
     * Starts as "0" so the display copy in toQrInquiry still gets a numeric string before any
     * start or scan has set an amount.
     */
    private String amount = "0";
    private double amount2;
    /**
     * Feeds every six-digit stan, trace number and transaction ID. It starts at 0, so the first ID
     * is "000000". It goes up only after a transaction is recorded.
     */
    private int invoiceCounter; //for QR Stan
    private int batchNo = 0; // for QR BatchNo
    private String currentToken;
    private String lastPinToken; //refund, scan, start
    /**
     * Keyed by the six-digit transaction ID; a put with an ID already present replaces the earlier
     * record.
     */
    private HashMap<String,TransactionDetailDAO> transactionDetailMap = new HashMap<>();
    private HashMap<String,ApplicationResultDAO> appResultCache = new HashMap<>();
    private HashMap<String,TransactionDetailDAO> pendingTransactions = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> cardTransactions = new HashMap<>();
    private HashMap<String,TransactionDetailDAO> completedTransactions2 = new HashMap<>();
    private int transactionCount, refundCount;
    /**
     * totalAmount sums recorded sales and minAmount sums recorded refunds; both take the raw
     * amount string parsed as a double.
     */
    private double totalAmount, minAmount;

    @SuppressWarnings("unchecked")
    private Object toQrInquiry(Object baseServiceDAO) {
        // Set before the branch below, so the stored-result path always runs.
        loggedIn = true;

        QRInquiryDAO reqQRInquiryDAO = (QRInquiryDAO)baseServiceDAO;

        QRInquiryDAO qrInquiryDAO = new QRInquiryDAO();
        if(loggedIn) {
            qrInquiryDAO.setTraceNo(reqQRInquiryDAO.getTraceNo());
            qrInquiryDAO.setQrId(reqQRInquiryDAO.getQrId());
            qrInquiryDAO.setDatetime(reqQRInquiryDAO.getDatetime());
            // Amount, QR ID, payment mode and item description all come from the last toQrStart or
            // toQrScan on this instance, so an inquiry must follow one of them.
            qrInquiryDAO.setPaymentModeId(lastPinToken);

            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionStatus(100);
            transactionDetailDAO.setAmountAuthorized(amount);
            transactionDetailDAO.setQrId(currentToken);
            transactionDetailDAO.setPaymentModeId(lastPinToken);
            transactionDetailDAO.setItemDescription(adminUserId);
            transactionDetailDAO.setReferenceNo(reqQRInquiryDAO.getReferenceNo());

            AppTerminalDAO application = new AppTerminalDAO();
            application.setMerchantID("800010000000001");
            application.setTerminalID("00000001");
            transactionDetailDAO.setApplication(application);

            ApplicationResultDAO approval = new ApplicationResultDAO();
            approval.setAmountAuthorized(amount);
            // Uses the counter before any increment. With no call in between, the stan equals the
            // trace number handed out by toQrStart, e.g. counter 7 gives "000007".
            approval.setStan(String.format(Locale.ENGLISH,"%06d", invoiceCounter)); //mock stan code
            transactionDetailDAO.setTransactionDate((new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH)).format(new Date()));
            approval.setTransactionRequestID(String.format(Locale.ENGLISH,"%06d", invoiceCounter));
            StatusDAO status1 = new StatusDAO();
            status1.setCode(String.valueOf(100));
            approval.setStatus(status1);
            transactionDetailDAO.setTransactionTime((new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH)).format(new Date()));
            // Date, time and millis each read the clock separately, so they can disagree when a
            // call crosses a second boundary.
            transactionDetailDAO.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            transactionDetailDAO.setTransactionID(approval.getTransactionRequestID());
            qrInquiryDAO.setTransactionID(approval.getTransactionRequestID());

            //------------save to list
            lastTransaction = transactionDetailDAO;
            // Records the sale only on the first inquiry after a start. Later inquiries return the
            // same transaction ID, because the counter is not advanced again.
            if(fallbackAllowed) {
                transactionDetailMap.put(approval.getTransactionRequestID(),transactionDetailDAO);
                // Runs after the map put. An amount that is not numeric throws here and leaves the
                // entry stored but the totals and counter unchanged.
                totalAmount+=Double.parseDouble(lastTransaction.getAmountAuthorized());
                transactionCount++;
                amount2+=Double.parseDouble(lastTransaction.getAmountAuthorized());
                invoiceCounter++;
                fallbackAllowed = false;
            }

            //------------------ New Approval
            qrInquiryDAO.setApproval(approval);

            //------------------ New Details
            TransactionDetailDAO transactionDetailDAO2 = new TransactionDetailDAO();
            // The returned copy carries the display-formatted amount. The stored record keeps the
            // raw string that the totals are parsed from.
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

    @SuppressWarnings("unchecked")
    private Object toQrRefund(Object baseServiceDAO) {
        // Set before the branch below, so the refund is always recorded.
        busy = true;

        QRRefundDAO reqQrRefundDAO = (QRRefundDAO)baseServiceDAO;

        QRRefundDAO qrRefundDAO = new QRRefundDAO();
        amount = reqQrRefundDAO.getAmount();
        String partialToken = UUID.randomUUID().toString();
        // UUID text has a hyphen at index 8. Taking indices 0-6 and 9-11 gives ten hex characters
        // with no hyphen, e.g. "1a2b3c4d-5e6f-..." becomes "1a2b3c45e6".
        currentToken = partialToken.substring(0, 7) + partialToken.substring(9, 12);
        qrRefundDAO.setAmount(reqQrRefundDAO.getAmount());
        qrRefundDAO.setQrId(currentToken);
        // Overwritten below by the request's trace number. The QR ID set just above is likewise
        // replaced by the request's, so only the stored record keeps the generated token.
        qrRefundDAO.setTraceNo(String.format(Locale.ENGLISH,"%06d", invoiceCounter));
        qrRefundDAO.setDatetime(reqQrRefundDAO.getDatetime());

        // Kept in a field and reused by a later toQrInquiry.
        lastPinToken = reqQrRefundDAO.getPaymentModeId();

        if(busy) {
            qrRefundDAO.setTraceNo(reqQrRefundDAO.getTraceNo());
            // Pre-increment counter value; the counter advances only at the end of this branch,
            // after every ID for this refund is built.
            qrRefundDAO.setTransactionID(String.format(Locale.ENGLISH,"%06d", invoiceCounter)); //stan code
            qrRefundDAO.setQrId(reqQrRefundDAO.getQrId());
            qrRefundDAO.setDatetime(reqQrRefundDAO.getDatetime());
            qrRefundDAO.setTransactionRequestID(qrRefundDAO.getTransactionID());
            qrRefundDAO.setPaymentModeId(lastPinToken);

            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionStatus(106);
            transactionDetailDAO.setAmountAuthorized(amount);
            transactionDetailDAO.setQrId(currentToken);
            transactionDetailDAO.setTransactionDate((new SimpleDateFormat(AppEnvironment.getInstance().DATETIME_FORMAT(), Locale.ENGLISH)).format(new Date()));

            AppTerminalDAO application = new AppTerminalDAO();
            application.setMerchantID("0909000093");
            application.setTerminalID("00000001");
            transactionDetailDAO.setApplication(application);

            //------------------ New Approval
            ApplicationResultDAO approval = new ApplicationResultDAO();
            approval.setAmountAuthorized(amount);
            approval.setAmount(amount);
            // batchNo is never changed in this class, so this is always "000000".
            approval.setBatchNumber(String.format(Locale.ENGLISH,"%06d", batchNo));
            approval.setTransactionRequestID(qrRefundDAO.getTransactionRequestID());
            transactionDetailDAO.setTransactionTime((new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH)).format(new Date()));
            transactionDetailDAO.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            transactionDetailDAO.setTransactionID(approval.getTransactionRequestID());
            transactionDetailDAO.setPaymentModeId(lastPinToken);

            //------------save to list
            lastTransaction = transactionDetailDAO;
            transactionDetailMap.put(qrRefundDAO.getTransactionRequestID(), transactionDetailDAO);
            // Refunds add to minAmount and refundCount only and leave totalAmount and
            // transactionCount untouched. A non-numeric amount throws after the map put, leaving
            // the entry stored but uncounted.
            minAmount+=Double.parseDouble(lastTransaction.getAmountAuthorized());
            refundCount++;

            //----------- Approval Status
            StatusDAO status = new StatusDAO();
            status.setCode(String.valueOf(106));
            approval.setStatus(status);

            qrRefundDAO.setApproval(approval);

            //------------------ New Details
            TransactionDetailDAO transactionDetailDAO2 = new TransactionDetailDAO();
            transactionDetailDAO2.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(amount));
            transactionDetailDAO2.setAmount(transactionDetailDAO2.getAmountAuthorized());
            transactionDetailDAO2.setTransactionID(transactionDetailDAO.getTransactionID());
            transactionDetailDAO2.setTransactionDate(transactionDetailDAO.getTransactionDate());
            transactionDetailDAO2.setTransactionTime(transactionDetailDAO.getTransactionTime());

            transactionDetailDAO2.setPaymentModeId(transactionDetailDAO.getPaymentModeId());
            transactionDetailDAO2.setQrId(transactionDetailDAO.getQrId());
            transactionDetailDAO2.setTransactionStatus(transactionDetailDAO.getTransactionStatus());

            qrRefundDAO.setTransactionDetail(transactionDetailDAO2);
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
     * fallbackAllowed plays no part.
     */
    private Object toQrScan(Object baseServiceDAO) {
        // Set before the branch below, so the recording path always runs.
        loggedIn = true;

        QRScanDAO reqQRScanDAO = (QRScanDAO)baseServiceDAO;

        //----- parameter list-----
        amount = reqQRScanDAO.getAmount();
        String partialToken = UUID.randomUUID().toString();
        currentToken = partialToken.substring(0, 7) + partialToken.substring(9, 12);

        lastPinToken = reqQRScanDAO.getPaymentModeId();
        // Kept so a later toQrInquiry can copy the item description into its record.
        adminUserId = reqQRScanDAO.getItemDesc();

        QRScanDAO qrScanDAO = new QRScanDAO();
        if(loggedIn) {
            qrScanDAO.setQrId(reqQRScanDAO.getQrId());
            qrScanDAO.setDatetime(reqQRScanDAO.getDatetime());
            qrScanDAO.setPaymentModeId(lastPinToken);

            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionStatus(100);
            transactionDetailDAO.setAmountAuthorized(amount);
            transactionDetailDAO.setQrId(currentToken);
            transactionDetailDAO.setPaymentModeId(lastPinToken);
            transactionDetailDAO.setItemDescription(adminUserId);
            transactionDetailDAO.setReferenceNo(reqQRScanDAO.getReferenceNo());

            AppTerminalDAO application = new AppTerminalDAO();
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
            // Recorded straight away on every call, so each scan adds its amount to the totals and
            // takes a new ID.
            transactionDetailMap.put(approval.getTransactionRequestID(),transactionDetailDAO);
            totalAmount+=Double.parseDouble(lastTransaction.getAmountAuthorized());
            transactionCount++;
            amount2+=Double.parseDouble(lastTransaction.getAmountAuthorized());
            invoiceCounter++;

            // Replaces the request's QR ID set above with the generated token.
            qrScanDAO.setQrId(currentToken);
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

        } else {
            qrScanDAO.setApproval(new ApplicationResultDAO());
            qrScanDAO.getApproval().setStatus(new StatusDAO());
            qrScanDAO.getApproval().getStatus().setCode(String.valueOf(102));
        }
        return qrScanDAO;
    }

    /**
     * Starts a QR sale without recording it. Recording waits for the first following toQrInquiry,
     * which reads the amount, token, payment mode and item description kept here.
     */
    private Object toQrStart(Object baseServiceDAO) {
        QRStartDAO reqQRStartDAO = (QRStartDAO)baseServiceDAO;

        //----- parameter list-----
        amount = reqQRStartDAO.getAmount();
        String partialToken = UUID.randomUUID().toString();
        currentToken = partialToken.substring(0, 7) + partialToken.substring(9, 12);
        lastPinToken = reqQRStartDAO.getPaymentModeId();
        adminUserId = reqQRStartDAO.getItemDesc();

        QRStartDAO qrStartDAO = new QRStartDAO();
        qrStartDAO.setPaymentModeId(reqQRStartDAO.getPaymentModeId());
        qrStartDAO.setAmount(reqQRStartDAO.getAmount());
        qrStartDAO.setQrId(currentToken);
        // Double.toString of a value in [0, 2^32): values of 10^7 and above, which are nearly all
        // of them, come out in exponent form such as "3.1E9" rather than as plain digits.
        qrStartDAO.setBarcodeData(String.valueOf((Math.random() * Math.pow(2, 32))));
        // Not truncated, so a counter past 999999 gives more than six digits.
        qrStartDAO.setTraceNo(String.format(Locale.ENGLISH, "%06d", invoiceCounter)); //mock
        qrStartDAO.setQrExpireTime(10);
        qrStartDAO.setQrInquiryTime(4);

        // Arms the one-time recording in the next toQrInquiry.
        fallbackAllowed = true;

        //-----------qr_start mock demo-----------

        return qrStartDAO;
    }

    /**
     * Echoes the user and developer IDs and always reports an existing user.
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
     * The argument is not read. The totals and per-scheme lines are fixed and independent of the
     * recorded transactions; only the shop name comes from user data.
     */
    private Object buildSettlementReceipt(Object baseServiceDAO) {

        SettlementReceiptDAO settlementReceiptDAO = new SettlementReceiptDAO();
        // Date and time are both set to the full Date.toString() text, not split into separate
        // parts.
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
     * The request is only cast, so a different request type throws ClassCastException. The reply
     * carries nothing but the current session key.
     */
    private Object toOtp(Object baseServiceDAO) {
        OTPDAO reqOTPDao = (OTPDAO)baseServiceDAO;

        BaseServiceDAO baseService = new OTPDAO();
        baseService.setSessionKey(sessionKey);

        return baseService;
    }

    private Object toResetPin(Object baseServiceDAO) {
        ResetPINDAO reqResetPinDAO = (ResetPINDAO)baseServiceDAO;

        ResetPINDAO resetPINDAO = new ResetPINDAO();
        resetPINDAO.setEmail(reqResetPinDAO.getEmail());
        resetPINDAO.setUserID(reqResetPinDAO.getUserID());

        return resetPINDAO;
    }

    // Resolves the card type id from the PAN prefix, or from the scheme name when the PAN is masked.
    private int detectCardTypeId(String partialPan, String scheme) {
        // Returned unchanged when no prefix or scheme rule matches, or when a matching prefix has
        // a length that is not accepted.
        int cardTypeId = CardType.CardTypeUnknown.getId();

        // partialPan must be non-null and at least two characters long, or the substrings throw.
        String firstDigit = partialPan.substring(0, 1);
        String twoDigits = partialPan.substring(0, 2);

        // A masked PAN starting with "*" is resolved by scheme name alone. scheme must be non-null
        // here.
        if(firstDigit.equalsIgnoreCase("*")) {
            scheme = scheme.toLowerCase();

            // Matched by substring in this order, so a scheme name containing two keywords
            // resolves to the earlier one.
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
            // Visa alone accepts 13 digits; every other prefix below requires exactly 16.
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
     * Copies the request's coupon fields, so getCashCouponDAO() must be non-null. The reader type
     * is always Bluepad whatever the request held, and the session key is taken from this
     * instance.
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
     * Only the user ID, PIN and notification token come from the request; every other field is
     * fixed and the same on every call.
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
        // Pipe-separated list of scheme IDs.
        loginModelDAO1.setSupportedCardSchemes("0|1|2|3|28");

        loginModelDAO1.setTID("12345600");
        loginModelDAO1.setMID("1000005452123525");
        // Always reports a first-time login.
        loginModelDAO1.setFirstTimeLogin(true);
        loginModelDAO1.setSurchargeSettingList(createDefaultSurcharges());
        loginModelDAO1.setCountryCode("0458");
        loginModelDAO1.setCurrencyCodeList(getCurrencySymbols());
        loginModelDAO1.setMobileNo("0123456789");
        loginModelDAO1.setEmail("merchant@merchant.example");
        loginModelDAO1.setSendTo("testing@mail.example");

        return loginModelDAO1;
    }

}
