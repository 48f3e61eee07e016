package my.com.elnefen.SSMobileMPOSCore.service.core;

import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.others.StatusDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppPackageDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.codec.StringCodecUtil;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;
import my.com.elnefen.ssfasstapsdk.SSFasstapSDK;

import sspog.SSPOGService;

/**
 * Builds simulated card payment results and keeps running totals and a per-transaction map across
 * calls. Fields prefixed currentPayment, readerKernel and magStripePayment hold state for one
 * transaction only and are cleared at the end of buildResult.
 */
public final class CardPaymentProcessor {

    final boolean debugMode;
    private int invoiceCounter;
    private MposEnumTypes.CoreServiceType serviceType;
    private int transactionCount;
    private double totalAmount;
    private int refundCount;
    private double minAmount;
    private double amount2;
    private String sessionKey;
    private TransactionDetailDAO lastTransaction;
    private ApplicationResultDAO applicationResult;
    private PaymentDAO currentPayment;
    private PaymentReaderKernelDAO readerKernel;
    private PaymentMagStripeDAO magStripePayment;
    private List<AppTerminalDAO> appTerminals;

    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();
    private int batchNo = 0;

    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<>();

    private boolean contactless = false;

    private RewardPointTransactionDAO rewardPointTransaction;

    private boolean keepAliveEnabled = false;

    /**
     * Builds the result for the processed payment.
     * @param input Payment data.
     * @return Result object.
     */
    private Object buildResult(Object input) {
        // The same input is cast to PaymentReaderKernelDAO here and to PaymentDAO below, so it
        // must be an instance of both or a ClassCastException is thrown.
        PaymentReaderKernelDAO inputKernel = (PaymentReaderKernelDAO)input;
        PaymentReaderKernelDAO pReaderKernel = new PaymentReaderKernelDAO();

        pReaderKernel.setTrxOnlineHostData(inputKernel.getTrxOnlineHostData());
        pReaderKernel.setEncryptedPinBlock(inputKernel.getEncryptedPinBlock());
        pReaderKernel.setOnBoardKernelCvmType(inputKernel.getOnBoardKernelCvmType());
        pReaderKernel.setContactlessCVMType(inputKernel.getContactlessCVMType());

        // When no kernel is stored yet, state is reset and the input itself becomes the stored
        // kernel, so readerKernel is non-null for the rest of this method.
        if (readerKernel != null){
            this.readerKernel.setOnBoardKernelCvmType(inputKernel.getOnBoardKernelCvmType());
        } else {
            this.resetState();
            readerKernel = inputKernel;
        }

        // The HLB identifier is excluded only from this branch; the installment check further down
        // runs for every identifier.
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
                    // The plan code is built from j then i, and the term is (i + j + 1) * 3. For
                    // example i=0, j=0 gives "BLN_1100" with term 3, and i=2, j=1 gives "BLN_1112"
                    // with term 12.
                    eppTier.setPlanCode("BLN_11" + j + i);
                    eppTier.setTerm((i + j + 1) * 3);
                    eppTierList.add(eppTier);
                }
                appTerminal.setEppTierList(eppTierList);
                // This yields merchant IDs "0909000093" to "0909000095" for i = 0 to 2.
                appTerminal.setMerchantID("090900009" + (i+3) );
                appTerminal.setTerminalID("00000001");
                appTerminal.setApplicationName("VISA_MASTER_"+i);
                appTerminal.setApplicationDescription("Visa Master " +i);
                appTerminals.add(appTerminal);
            }
            pReaderKernel.setApplicationList(appTerminals);

        } else if (keepAliveEnabled && (!(inputKernel.getType() != null && inputKernel.getType().equals("REWARD_POINT_SELECTION")))) {
            pReaderKernel.setType("REWARD_POINT_SELECTION");
            // rewardPointTransaction must be non-null whenever keepAliveEnabled is true.
            rewardPointTransaction.setOriginalAmount(readerKernel.getAmount());
            pReaderKernel.setRewardPointTransaction(rewardPointTransaction);

        } else {
            pReaderKernel.setType(null);
            pReaderKernel.setApplicationList(null);
            pReaderKernel.setRefund(inputKernel.isRefund());

            if (ReaderHandler.getInstance().getReaderType() == ReaderHandlerType.ReaderHandlerTypeNFCReader) {
                byte[] mode = SSPOGService.getInstance().getMode();
                // The SDK path is taken unless mode has at least 3 bytes and its third byte is
                // zero. A null or short mode also takes the SDK path.
                boolean isSDKFasstap = !((mode != null) && (mode.length >= 3) && (mode[2] == 0));

                if (isSDKFasstap) {
                    // Only this path passes the constant through cryptoOperation with the
                    // application key. The other paths store the same constant unchanged.
                    String originalHexEncryptedAuthResponse = "00008A00023030008900000091000000710000";
                    byte[] encryptedHexData = HexUtil.decode(originalHexEncryptedAuthResponse);
                    byte[] decryptedResponse = SSFasstapSDK.getInstance().getTransaction().cryptoOperation(AppEnvironment.getKey(),
                            true, encryptedHexData);
                    pReaderKernel.setEncryptedAuthResponse(HexUtil.encodeToString(decryptedResponse));
                } else {
                    pReaderKernel.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
                }
            } else {
                pReaderKernel.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
            }
        }

        pReaderKernel.setSessionKey(sessionKey);
        pReaderKernel.setReferenceNo(inputKernel.getReferenceNo());

        if (inputKernel.getContactlessCVMType() != null) {
            contactless = true;
            readerKernel.setContactlessCVMType(inputKernel.getContactlessCVMType());
        }

        applicationResult = null;

        PaymentDAO payment = (PaymentDAO)input;

        pReaderKernel.setSessionKey(sessionKey);
        // The empty branch means no MID selection is needed. Otherwise the type and application
        // list are set again here, overriding whatever the branch above chose.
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

        // A missing or empty PAN from the reader falls back to fixed sample card data.
        if (cardInfoVO == null || cardInfoVO.getPrimaryAcctNo() == null || cardInfoVO.getPrimaryAcctNo().length() <= 0) {
            pApplicationResult.setPan("************6014");
            pApplicationResult.setCustomPan("492159******6014");
            pApplicationResult.setCardHolderName("Jordan Lee");
            pApplicationResult.setApplicationLabel("Visa");
            pApplicationResult.setAidICC("A0000000031010");
            pApplicationResult.setCardType(0);

        } else {
            // formatCardNo is given 0 leading and 4 trailing visible digits here, and 6 and 4 on
            // the next line. These match the shapes of the fallback values.
            pApplicationResult.setPan(StringFormatUtil.formatCardNo(cardInfoVO.getPrimaryAcctNo(), 0, 4, '*'));
            pApplicationResult.setCustomPan(StringFormatUtil.formatCardNo(cardInfoVO.getPrimaryAcctNo(), 6, 4, '*'));
            pApplicationResult.setCardHolderName(cardInfoVO.getCardHolderName());
            pApplicationResult.setApplicationLabel(cardInfoVO.getApplicationLabel());
            pApplicationResult.setAidICC(cardInfoVO.getAidICC());

            if (cardInfoVO.getCardType() != null) {
                // Integer.parseInt throws NumberFormatException when the reader's card type is not
                // numeric.
                pApplicationResult.setCardType(Integer.parseInt(cardInfoVO.getCardType()));
            } else {
                pApplicationResult.setCardType(detectCardTypeId(cardInfoVO.getPrimaryAcctNo(), cardInfoVO.getApplicationLabel()));
            }

            // A label containing "mccs" in any case overrides both label and card type. The
            // UnionPay check below runs later and takes precedence over it.
            if (pApplicationResult.getApplicationLabel().toLowerCase().contains("mccs")) {
                pApplicationResult.setApplicationLabel(CardType.CardTypeMccs.getName());
                pApplicationResult.setCardType(CardType.CardTypeMccs.getId());
            }
        }

        pApplicationResult.setAmountAuthorized(payment.getAmount());

        pApplicationResult.setAmountTip(payment.getAmountTip());
        pApplicationResult.setAmountCashOut(payment.getAmountCashOut());
        pApplicationResult.setAmountSurcharge(payment.getAmountSurcharge());
        // The invoice and trace numbers both come from invoiceCounter, zero-padded to six digits,
        // e.g. 42 gives "000042". Values over six digits are not truncated.
        pApplicationResult.setInvoiceNumber(String.format(Locale.ENGLISH, "%06d", invoiceCounter));

        // Math.random() * 2^32 lies in [0, 2^32). Taking that mod 999999 and adding 1 gives 1 to
        // 999999, which always fits six digits. For example 0.5 gives 2147483648 % 999999 =
        // 485795, plus 1 is "485796".
        int aCode = (int) (Math.random() * Math.pow(2, 32) % 999999 + 1);
        pApplicationResult.setAuthCode(String.format(Locale.ENGLISH, "%06d", aCode));
        pApplicationResult.setTraceNo(String.format(Locale.ENGLISH,"%06d", invoiceCounter));
        pApplicationResult.setReferenceNumber(payment.getReferenceNo());
        String timeStamp = new SimpleDateFormat("ddMMyy", Locale.ENGLISH).format(new Date());

        // A non-empty original transaction ID is used for both IDs. This is what lets a void below
        // find the earlier entry in transactionDetailMap.
        if (payment.getOriginalTransactionId() != null && payment.getOriginalTransactionId().length() > 0) {
            pApplicationResult.setTransactionRequestID(payment.getOriginalTransactionId());
            pApplicationResult.setTransactionID(payment.getOriginalTransactionId());
        } else {
            pApplicationResult.setTransactionRequestID(payment.getTransactionID());
            pApplicationResult.setTransactionID(payment.getTransactionID());
        }

        boolean isSignRequired = false;
        // A signature is required only for the HostCallV2 service type. Contactless uses CVM "01",
        // while contact kernels use CVM type 0 or 3.
        if (serviceType == MposEnumTypes.CoreServiceType.CoreServiceTypePaymentReaderKernelHostCallV2 &&
                readerKernel != null) {
            // contactless is a field set by this method and prepareReaderKernel and is not cleared
            // here. A true value from an earlier call still selects the contactless check.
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

        if (currentPayment != null && currentPayment.isUnionPay()) {
            pApplicationResult.setCardType(CardType.CardTypeUnionPay.getId());
        } else if (readerKernel != null && readerKernel.isUnionPay()){
            pApplicationResult.setCardType(CardType.CardTypeUnionPay.getId());
        }

        if (payment.isRewardPointBalanceInquiry()) {
            pReaderKernel.setRewardPointBalanceInquiry(true);
            pReaderKernel.setRewardPointTransaction(new RewardPointTransactionDAO());
            pReaderKernel.getRewardPointTransaction().setAvailablePoints("9,000,000");
        }

        pReaderKernel.setAppResult(pApplicationResult);
        pReaderKernel.setTransactionID((pApplicationResult.getTransactionRequestID()));
        applicationResult = pApplicationResult;

        TransactionDetailDAO transactionDetail = new TransactionDetailDAO();
        // Refund is checked before pre-auth, so a payment flagged as both is recorded with status
        // 106.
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

        if (currentPayment != null){
            transactionDetail.setItemDescription(currentPayment.getItemDesc());
            if (currentPayment.getReferenceNo() != null && currentPayment.getReferenceNo().length() > 0) {
                transactionDetail.setReferenceNo(currentPayment.getReferenceNo());
            }
        } else if (readerKernel != null) {
            transactionDetail.setItemDescription(readerKernel.getItemDesc());
            if (readerKernel.getReferenceNo() != null && readerKernel.getReferenceNo().length() > 0) {
                transactionDetail.setReferenceNo(readerKernel.getReferenceNo());
            }
        }

        SimpleDateFormat dtf = new SimpleDateFormat(AppEnvironment.getConfig().DATETIME_FORMAT(),
                Locale.ENGLISH);
        transactionDetail.setTransactionDate(dtf.format(new Date()));
        // This uses a 12-hour clock with an AM/PM marker, e.g. "02:05:09 PM". Date and time come
        // from separate Date instances.
        dtf = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        transactionDetail.setTransactionTime(dtf.format(new Date()));
        transactionDetail.setTransactionDateTimeMilis(String.valueOf(System.currentTimeMillis()));

        transactionDetail.setTransactionID(pApplicationResult.getTransactionRequestID());
        transactionDetail.setInvoiceNumber(pApplicationResult.getInvoiceNumber());
        transactionDetail.setApprovalCode(pApplicationResult.getAuthCode());
        transactionDetail.setBatchNo(String.format(Locale.ENGLISH,"%06d", batchNo));
        transactionDetail.setTraceNo(pApplicationResult.getTraceNo());

        // The stored kernel's EPP package is preferred over the current payment's. Its tier list
        // must hold at least one entry.
        if ((currentPayment != null && currentPayment.getEppPackage() != null) || (readerKernel != null && readerKernel.getEppPackage() != null)) {
            EppPackageDAO eppPackage = readerKernel != null && readerKernel.getEppPackage() != null ? readerKernel.getEppPackage() : currentPayment.getEppPackage();
            // These amounts are written into the package object held by the kernel or payment, not
            // into a copy made here.
            eppPackage.setFinalPaymentAmount("111.13");
            eppPackage.getEppTierList().get(0).setInstallAmount("111.11");

            transactionDetail.setEppPackage(eppPackage);
            transactionDetail.setEPP(true);

            pReaderKernel.setEppPackage(eppPackage);
        }

        // A recurring payment must carry a non-null RecurringPaymentDAO. An empty or null duration
        // is stored as "0".
        if (currentPayment != null && SSMobileCoreEnumType.PaymentModeType.fromModeId(currentPayment.getPaymentModeId())
                == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRecurringPayment) {
            AppTerminalDAO appTerminal1 = new AppTerminalDAO();
            appTerminal1.setMerchantID(currentPayment.getRecurringPaymentDAO().getRecurringMid());
            transactionDetail.setApplication(appTerminal1);

            transactionDetail.setReferenceId(currentPayment.getRecurringPaymentDAO().getFrequency());
            transactionDetail.setDuration((currentPayment.getRecurringPaymentDAO().getDuration() == null || currentPayment.getRecurringPaymentDAO().getDuration().length() <= 0) ? "0" : currentPayment.getRecurringPaymentDAO().getDuration());
        }

        // A default merchant and terminal are attached when no recurring application was set
        // above.
        if (transactionDetail.getApplication() == null) {
            AppTerminalDAO appTerminal = new AppTerminalDAO();
            appTerminal.setMerchantID("0909000093");
            appTerminal.setTerminalID("00000001");
            transactionDetail.setApplication(appTerminal);
        }

        transactionDetail.setPaymentModeId(CoreApplicationVO.getInstance().getPaymentModeID());
        transactionDetail.setReferenceNo(payment.getReferenceNo());
        lastTransaction = transactionDetail;

        // A void looks up the earlier transaction by its own ID, which equals the original ID set
        // above. A voided refund becomes 107 without adjusting minAmount or refundCount. Any other
        // voided entry becomes 102 and is taken back out of the sale totals.
        if (lastTransaction.getPaymentModeId().equals(SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            TransactionDetailDAO voidedTransaction = transactionDetailMap.get(lastTransaction.getTransactionID());
            if (voidedTransaction != null) {
                if (voidedTransaction.getTransactionStatus() == 106) {
                    voidedTransaction.setTransactionStatus(107);
                } else {
                    voidedTransaction.setTransactionStatus(102);
                    voidedTransaction.setVoidAllowed(false);
                    // Double.parseDouble throws when the stored amount is null or not numeric.
                    totalAmount -= Double.parseDouble(voidedTransaction.getAmountAuthorized());
                    transactionCount--;
                    amount2 -= Double.parseDouble(voidedTransaction.getAmountAuthorized());
                }
                transactionDetailMap.put(lastTransaction.getTransactionID(), voidedTransaction);
            }
        }

        // Only non-void results are stored in the map. Refunds count toward minAmount and
        // refundCount. Pre-auths change no totals, and other results add to totalAmount,
        // transactionCount and amount2.
        if (lastTransaction != null && !lastTransaction.getPaymentModeId().equals(SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment.getModeId())) {
            lastTransaction.setItemDescription(StringCodecUtil.decodeEscapeHTML(inputKernel.getItemDesc()));
            transactionDetailMap.put(pApplicationResult.getTransactionRequestID(), lastTransaction);
            if (lastTransaction.getTransactionStatus() == 106) {
                minAmount += Double.parseDouble(lastTransaction.getAmountAuthorized());
                refundCount++;
            } else if (!lastTransaction.isPreAuth()) {
                totalAmount += Double.parseDouble(lastTransaction.getAmountAuthorized());
                transactionCount++;
                amount2 += Double.parseDouble(lastTransaction.getAmountAuthorized());
            }
        }

        // The counter advances on every call, voids included, so each result gets the next invoice
        // and trace number.
        invoiceCounter++;

        // Clearing these makes the next call adopt its input as the stored kernel, through
        // resetState above.
        currentPayment = null;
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
        // This local shadows the field. this.readerKernel must already be non-null when the input
        // carries a contactless CVM type.
        PaymentReaderKernelDAO readerKernel = (PaymentReaderKernelDAO) parameters;
        if (readerKernel.getContactlessCVMType() != null) {
            contactless = true;
            this.readerKernel.setContactlessCVMType(readerKernel.getContactlessCVMType());
        }

        return processPayment(parameters);
    }

}
