package my.com.elnefen.SSMobileMPOSCore.service.core;

import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.others.StatusDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.CreditCardHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceErrorDAO;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.codec.StringCodecUtil;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;
import my.com.elnefen.ssfasstapsdk.SSFasstapSDK;

import sspog.SSPOGService;

/**
 * Carries one card payment's state between steps: the session key, the stored reader-kernel or
 * magstripe request, the last result, and the caches keyed by transaction ID.
 */
public final class CardPaymentProcessor {

    private static CardPaymentProcessor instance;


    private MposEnumTypes.CoreServiceType serviceType;
    private double amount2;
    private String sessionKey;
    private PaymentContinuation.PaymentContinuationListener paymentListener;
    private TransactionDetailDAO lastTransaction;
    private ApplicationResultDAO applicationResult;
    private PaymentReaderKernelDAO readerKernel;
    private PaymentMagStripeDAO magStripePayment;
    private List<AppTerminalDAO> appTerminals;
    private RewardPointTransactionDAO rewardPointTransaction;

    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();

    private int invoiceCounter = 0;
    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<>();
    private HashMap<String, ApplicationResultDAO> appResultCache = new HashMap<>();

    private boolean keepAliveEnabled = false;

    final boolean isTestMode;
    final boolean isLiveMode;


    private Object validateMagStripe(Object responseData) {
        // Cleared first, so a rejected swipe leaves no result from an earlier payment.
        this.applicationResult = null;

        PaymentMagStripeDAO magstripeInfo = (PaymentMagStripeDAO) responseData;

        BaseServiceDAO respData = new PaymentMagStripeDAO();
        CreditCardInfoVO cci = CreditCardHandler.getInstance().parseMagStripeData(magstripeInfo.getMagstripeData());
        // PIN handling is allowed for ordinary card payments, or on any reader that supports
        // Bluetooth. Bizcard or balance checks on other readers are rejected with 9001.
        if ((!magstripeInfo.isBizcardPayment() && this.serviceType != MposEnumTypes.CoreServiceType.CoreServiceTypeCheckBalance) || ReaderHandler.getInstance().isReaderSupportFeature(EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeBluetooth))) {
            if (cci != null) {
                // This lookup runs only once the earlier conditions hold. A missing service code
                // then throws NullPointerException, and an empty one throws
                // StringIndexOutOfBoundsException.
                String serviceCode = (String) cci.getDictTrack2().get("SERVICE_CODE");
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

        if (respData.getError() == null) {
            // Must be stored before building the result, because buildMagStripeResult reads the
            // reference number and amount from this field.
            this.magStripePayment = magstripeInfo;
            return this.buildMagStripeResult(magstripeInfo);
        }
        return respData;
    }

    private Object buildMagStripeResult(Object responseData) {

        PaymentMagStripeDAO magstripeInfo = (PaymentMagStripeDAO) responseData;

        PaymentMagStripeDAO respData = new PaymentMagStripeDAO();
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

                // Builds three terminals with two EPP tiers each. The term is (j + i + 1) * 3,
                // giving 3, 6, 9 or 12 months. For example, i = 1 and j = 2 gives plan "BLN_1112"
                // with term 12. Merchant IDs run from "0909000093" to "0909000095".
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
            } else if (keepAliveEnabled && (magstripeInfo.getType() == null || (magstripeInfo.getType() != null && !magstripeInfo.getType().equals("REWARD_POINT_SELECTION")))) {
                respData.setType("REWARD_POINT_SELECTION");
                this.rewardPointTransaction.setOriginalAmount(this.magStripePayment.getAmount());
                respData.setRewardPointTransaction(this.rewardPointTransaction);
            } else {
                respData.setType("APP_RESULT");
            }
        } else {
            // Bizcard payments and balance checks go through PIN verification instead of the
            // selection steps above.
            respData = (PaymentMagStripeDAO) createPinVerification(magstripeInfo);
        }

        respData.setUserID(magstripeInfo.getUserID());
        respData.setUdid(magstripeInfo.getUdid());
        respData.setServiceName(magstripeInfo.getServiceName());
        respData.setReaderSerialNo(magstripeInfo.getReaderSerialNo());
        respData.setReaderType(ReaderHandler.getInstance().getReaderType().getReaderTypeValue());


        respData.setSessionKey(this.sessionKey);
        respData.setReferenceNo(this.magStripePayment.getReferenceNo());

        // A null or empty type is handled the same as APP_RESULT, so those responses also get an
        // application result.
        if (respData.getType() == null || respData.getType().length() == 0 || respData.getType().equals("APP_RESULT")) {
            respData.setAppResult(this.createApplicationResult(this.magStripePayment, respData));
        }
        return respData;
    }


    private Object startReaderKernelEmv(Object request) {
        // Clears the previous payment's state before the new kernel request becomes the stored
        // one.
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

    private Object buildKernelResult(Object responseData) {

        PaymentReaderKernelDAO readerKernelDAO = (PaymentReaderKernelDAO) responseData;

        PaymentReaderKernelDAO respData = new PaymentReaderKernelDAO();

        // When a kernel process was started here, only the CVM type is copied onto the stored
        // request. Otherwise the state is reset and this response becomes the stored request.
        if (this.readerKernel != null) {
            this.readerKernel.setOnBoardKernelCvmType(readerKernelDAO.getOnBoardKernelCvmType());
        } else {
            this.resetState();
            this.readerKernel = readerKernelDAO;
        }

        // MID selection is skipped for the HLB application identifier, even for installment
        // payments.
        if (SSMobileCoreEnumType.PaymentModeType.fromModeId(readerKernelDAO.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardInstallmentPayment && readerKernelDAO.getSelectedEppTierPlanCode() == null && (AppEnvironment.getInstance().APPLICATION_IDENTIFIER() != MposEnumTypes.MposIdentifier.MPOSIdentifierHLB.getCode())) {
            respData.setType("MID_SELECTION");

            appTerminals = new ArrayList<>();

            // Uses the same terminal and tier layout as the magstripe installment path.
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
        } else if (keepAliveEnabled && (readerKernelDAO.getType() == null || (readerKernelDAO.getType() != null && !readerKernelDAO.getType().equals("REWARD_POINT_SELECTION")))) {
            respData.setType("REWARD_POINT_SELECTION");
            this.rewardPointTransaction.setOriginalAmount(this.readerKernel.getAmount());
            respData.setRewardPointTransaction(this.rewardPointTransaction);
        } else if (readerKernelDAO.isQuickChip() && readerKernelDAO.getFinalAmount() == null) {
            respData.setType("QUICK_CHIP");
            ApplicationResultDAO dummyAppResult = new ApplicationResultDAO();
            dummyAppResult.setStatus(new StatusDAO());
            // The counter is read here, before it is incremented below, so the first quick-chip
            // result of an instance gets invoice and trace "000000".
            dummyAppResult.setInvoiceNumber(String.format(Locale.ENGLISH, "%06d", invoiceCounter));
            // Gives a value from 1 to 999999, padded to six digits. For example, a random value of
            // 0.5 gives 2147483648 % 999999 = 485795, plus 1, so "485796".
            dummyAppResult.setAuthCode(String.format(Locale.ENGLISH, "%06d", (int) (((Math.random() * Math.pow(2, 32)) % 999999) + 1)));
            dummyAppResult.setTraceNo(String.format(Locale.ENGLISH, "%06d", invoiceCounter));
            dummyAppResult.setReferenceNumber(readerKernelDAO.getReferenceNo());
            SimpleDateFormat df = new SimpleDateFormat("ddMMyy", Locale.ENGLISH);
            String dateString = df.format(new Date());
            // Built as terminal ID, then today's date as ddMMyy, then the counter padded to six
            // digits. With the counter at 7, the ID ends in "000007".
            dummyAppResult.setTransactionRequestID(String.format(Locale.ENGLISH, "%s%s%06d", SSMobileMPOSCoreUserDataHandler.getInstance().getTerminalID(), dateString, invoiceCounter));
            TransactionDetailDAO transactionDetailDAO = new TransactionDetailDAO();
            transactionDetailDAO.setTransactionID(dummyAppResult.getTransactionRequestID());
            transactionDetailDAO.setPaymentModeId(CoreApplicationVO.getInstance().getPaymentModeID());
            transactionDetailDAO.setReferenceNo(readerKernelDAO.getReferenceNo());
            this.applicationResult = dummyAppResult;
            this.lastTransaction = transactionDetailDAO;
            // Incremented only on the quick-chip branch, so other results never advance the
            // invoice or trace numbers.
            invoiceCounter++;
            transactionDetailDAO.setItemDescription(StringCodecUtil.decodeEscapeHTML(readerKernelDAO.getItemDesc()));

            // Both maps use the same transaction ID as key. A repeated ID replaces the earlier
            // detail and result.
            this.transactionDetailMap.put(this.lastTransaction.getTransactionID(), this.lastTransaction);
            this.appResultCache.put(this.lastTransaction.getTransactionID(), dummyAppResult);
        } else {
            // A null type and null application list tell the caller that no further selection step
            // is needed.
            respData.setType(null);
            respData.setApplicationList(null);
            respData.setRefund(readerKernelDAO.isRefund());
            if (ReaderHandler.getInstance().getReaderType() == ReaderHandlerType.ReaderHandlerTypeNFCReader) {
                // A null mode array, or one shorter than three bytes, takes the encrypted branch.
                byte[] sdkMode = SSPOGService.getInstance().getMode();
                // The auth response is sent in plain only when the SDK mode byte at index 2 is zero
                if (sdkMode == null || sdkMode.length < 3 || sdkMode[2] != 0x00) {
                    respData.setEncryptedAuthResponse(HexUtil.encodeToString(SSFasstapSDK.getInstance().getTransaction().cryptoOperation(AppEnvironment.getCryptoKey(), true, HexUtil.decode("00008A00023030008900000091000000710000"))));
                } else {
                    respData.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
                }
            } else {
                // Readers other than the NFC reader always get the auth response in plain.
                respData.setEncryptedAuthResponse("00008A00023030008900000091000000710000");
            }
        }
        respData.setSessionKey(this.sessionKey);
        respData.setReferenceNo(readerKernelDAO.getReferenceNo());

        return respData;
    }
}
