/*
 * Gathers the values one card payment step needs into a single mutable bean. EMVTransactionDAO,
 * PaymentMagStripeDAO and PaymentReaderKernelDAO extend it, so each also carries the key serial
 * number and refund flag inherited from CorePaymentDAO. Callers fill it through setters before a
 * step and read results back through getters. The class does no validation, parsing or arithmetic.
 * Amounts travel as strings, so numeric handling belongs to the code that reads them. Unset
 * references read as null and unset boolean flags read as false.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDURequestDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUCryptoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import java.util.List;

/** A card payment step: amounts, IDs, APDUs, selections and the result (appResult). */
public class PaymentDAO extends CorePaymentDAO {
    /**
     * Result of the step; it stays null until setAppResult stores one, so readers must check for
     * null before using it.
     */
    private ApplicationResultDAO appResult;
    private String referenceNo;
    private String type;
    /**
     * Pairs of request and response crypto strings. The getter returns this same list object, not
     * a copy, so a caller that adds or removes entries changes this bean's state.
     */
    private List<APDUCryptoDAO> APDUCryptoList;
    /**
     * A single request crypto string, held apart from the pairs in APDUCryptoList; this class does
     * not keep the two in step.
     */
    private String APDURQCryptoString;
    /**
     * Command APDUs as a list, held next to the single command in APDURQ; both may be filled at
     * once and nothing here reconciles them.
     */
    private List<APDUDAO> APDURQList;
    private APDURequestDAO APDURQ;
    /**
     * Application identifiers as ApplicationIDDAO entries; this is distinct from applicationList,
     * which holds AppTerminalDAO entries.
     */
    private List<ApplicationIDDAO> applicationIDList;
    private String transactionRequestID;
    private PinVerificationDAO pinVerification;
    private List<AppTerminalDAO> applicationList;
    private List<MCCSAccountDAO> MCCSAccountList;
    /**
     * Reward point details; RewardPointTransactionDAO stores available points and the original
     * amount as strings. This is null unless a caller sets it.
     */
    private RewardPointTransactionDAO rewardPointTransaction;
    /**
     * Merchant and terminal identifiers of this payment. The subclasses declare their own private
     * selectedMID and selectedTID, so setting one pair never changes the other.
     */
    private String MID;
    private boolean preAuth;
    /**
     * Transaction amount as text. No format is enforced, so "10.00" and "1000" are both stored
     * exactly as given and any conversion happens in the reader.
     */
    private String amount;
    private boolean rewardPointBalanceInquiry;
    private boolean quickChip;
    /**
     * Location as three strings with no range or format check; for example, a latitude outside -90
     * to 90 is stored unchanged.
     */
    private String latitude;
    private String longitude;
    private String altitude;
    private String itemDesc;
    private String cashierId;
    private String countryCode;
    private String currencyCode;
    private String customField;
    /**
     * Token strings are kept as given. The tokenSession flag is independent and is not tied to
     * either token being present.
     */
    private String transactionToken;
    private String authToken;
    private boolean tokenSession;
    private boolean unionPay;
    /**
     * Recurring-payment settings: recurringMid, frequency and duration, all as strings. This is
     * null for a payment set up without them.
     */
    private RecurringPaymentDAO recurringPaymentDAO;
    /**
     * Date and time as a string with no parsing here, so its format is whatever the caller
     * supplies.
     */
    private String datetime;
    private boolean skipSignature;
    private String installmentInfo;
    private String TID;
    private String marketingCode;
    private String SKU;
    /**
     * Tiers offered for installment. This list is a different field from the tier list inside
     * eppPackage, and a change to one does not appear in the other.
     */
    private List<EppTierDAO> eppTierList;
    private String groupID;
    private EppPackageDAO eppPackage;
    /**
     * The chosen tier term as a string, while EppTierDAO stores term as an int. Matching a
     * selection of "12" against a tier needs a conversion to 12 by the caller.
     */
    private String selectedEppTierTerm;
    /**
     * Device, instance and session IDs, version strings, and a token with its signature. All are
     * plain strings that this class neither checks nor signs.
     */
    private String spocDeviceId;
    private String spocInstanceId;
    private String spocSessionId;
    private String spocCotsVersion;
    private String spocScrpAppVersion;
    private String spocScrpFirmwareVersion;
    private String spocAttestServiceVersion;
    private String spocToken;
    private String spocTokenSignature;
    private String couponTransactionID;
    /**
     * Component amounts are kept as separate strings. Nothing here checks that they add up to
     * amount; a purchase of "10.00" with a tip of "2.00" is not turned into "12.00" by this class.
     */
    private String amountTip;
    private String amountCashOut;
    private String amountPurchase;
    private String amountSurcharge;
    /**
     * Identifies an earlier transaction and is set independently of transactionID and
     * transactionRequestID.
     */
    private String originalTransactionId;
    private String adminUserID;
    private String preAuthApprovalCode;
    /**
     * A boxed Boolean with three states: null when never set, otherwise true or false. Unboxing a
     * null from getRebateContinue into a boolean throws NullPointerException.
     */
    private Boolean rebateContinue;
    /**
     * These share names with InstantRebateDAO's fields but are separate storage. Values set on a
     * rebate object appear here only if a caller copies them across.
     */
    private String amountNet;
    private String amountDiscount;
    private String roundingAdjustment;
    private boolean requirePaymentValidation;
    private boolean NETS;
    /**
     * Kept apart from transactionRequestID and originalTransactionId; each of the three is written
     * and read on its own.
     */
    private String transactionID;
    private String paymentModeId;
    private String selectedEppTierPlanCode;
    private String finalAmount;
    private String requestStatus;

    public ApplicationResultDAO getAppResult() { return appResult; }
    public void setAppResult(ApplicationResultDAO appResult) { this.appResult = appResult; }
    public String getReferenceNo() { return referenceNo; }
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * Hands out the stored list reference itself, so edits made through it are visible to every
     * later reader of this bean.
     */
    public List<APDUCryptoDAO> getAPDUCryptoList() { return APDUCryptoList; }
    public void setAPDUCryptoList(List<APDUCryptoDAO> APDUCryptoList) { this.APDUCryptoList = APDUCryptoList; }
    public String getAPDURQCryptoString() { return APDURQCryptoString; }
    public List<APDUDAO> getAPDURQList() { return APDURQList; }
    public APDURequestDAO getAPDURQ() { return APDURQ; }
    public List<ApplicationIDDAO> getApplicationIDList() { return applicationIDList; }
    public String getTransactionRequestID() { return transactionRequestID; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    public PinVerificationDAO getPinVerification() { return pinVerification; }
    public void setPinVerification(PinVerificationDAO pinVerification) { this.pinVerification = pinVerification; }
    public List<AppTerminalDAO> getApplicationList() { return applicationList; }
    public void setApplicationList(List<AppTerminalDAO> applicationList) { this.applicationList = applicationList; }
    public List<MCCSAccountDAO> getMCCSAccountList() { return MCCSAccountList; }
    public RewardPointTransactionDAO getRewardPointTransaction() { return rewardPointTransaction; }
    public void setRewardPointTransaction(RewardPointTransactionDAO rewardPointTransaction) { this.rewardPointTransaction = rewardPointTransaction; }
    public String getMID() { return MID; }
    public void setMID(String MID) { this.MID = MID; }
    public boolean isPreAuth() { return preAuth; }
    public void setPreAuth(boolean preAuth) { this.preAuth = preAuth; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public boolean isRewardPointBalanceInquiry() { return rewardPointBalanceInquiry; }
    public void setRewardPointBalanceInquiry(boolean rewardPointBalanceInquiry) { this.rewardPointBalanceInquiry = rewardPointBalanceInquiry; }
    public boolean isQuickChip() { return quickChip; }
    public void setQuickChip(boolean quickChip) { this.quickChip = quickChip; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getAltitude() { return altitude; }
    public void setAltitude(String altitude) { this.altitude = altitude; }
    public String getItemDesc() { return itemDesc; }
    public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }
    public String getCashierId() { return cashierId; }
    public void setCashierId(String cashierId) { this.cashierId = cashierId; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public String getCustomField() { return customField; }
    public void setCustomField(String customField) { this.customField = customField; }
    public String getTransactionToken() { return transactionToken; }
    public void setTransactionToken(String transactionToken) { this.transactionToken = transactionToken; }
    public String getAuthToken() { return authToken; }
    public void setAuthToken(String authToken) { this.authToken = authToken; }
    public boolean isTokenSession() { return tokenSession; }
    public void setTokenSession(boolean tokenSession) { this.tokenSession = tokenSession; }
    public boolean isUnionPay() { return unionPay; }
    public void setUnionPay(boolean unionPay) { this.unionPay = unionPay; }
    public RecurringPaymentDAO getRecurringPaymentDAO() { return recurringPaymentDAO; }
    public void setRecurringPaymentDAO(RecurringPaymentDAO recurringPaymentDAO) { this.recurringPaymentDAO = recurringPaymentDAO; }
    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public boolean isSkipSignature() { return skipSignature; }
    public void setSkipSignature(boolean skipSignature) { this.skipSignature = skipSignature; }
    public String getInstallmentInfo() { return installmentInfo; }
    public void setInstallmentInfo(String installmentInfo) { this.installmentInfo = installmentInfo; }
    public String getTID() { return TID; }
    public void setTID(String TID) { this.TID = TID; }
    public String getMarketingCode() { return marketingCode; }
    public void setMarketingCode(String marketingCode) { this.marketingCode = marketingCode; }
    public String getSKU() { return SKU; }
    public void setSKU(String SKU) { this.SKU = SKU; }
    public List<EppTierDAO> getEppTierList() { return eppTierList; }
    public void setEppTierList(List<EppTierDAO> eppTierList) { this.eppTierList = eppTierList; }
    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public EppPackageDAO getEppPackage() { return eppPackage; }
    public void setEppPackage(EppPackageDAO eppPackage) { this.eppPackage = eppPackage; }
    public String getSelectedEppTierTerm() { return selectedEppTierTerm; }
    public void setSelectedEppTierTerm(String selectedEppTierTerm) { this.selectedEppTierTerm = selectedEppTierTerm; }
    public String getSpocDeviceId() { return spocDeviceId; }
    public void setSpocDeviceId(String spocDeviceId) { this.spocDeviceId = spocDeviceId; }
    public String getSpocInstanceId() { return spocInstanceId; }
    public void setSpocInstanceId(String spocInstanceId) { this.spocInstanceId = spocInstanceId; }
    public String getSpocSessionId() { return spocSessionId; }
    public void setSpocSessionId(String spocSessionId) { this.spocSessionId = spocSessionId; }
    public String getSpocCotsVersion() { return spocCotsVersion; }
    public void setSpocCotsVersion(String spocCotsVersion) { this.spocCotsVersion = spocCotsVersion; }
    public String getSpocScrpAppVersion() { return spocScrpAppVersion; }
    public void setSpocScrpAppVersion(String spocScrpAppVersion) { this.spocScrpAppVersion = spocScrpAppVersion; }
    public String getSpocScrpFirmwareVersion() { return spocScrpFirmwareVersion; }
    public void setSpocScrpFirmwareVersion(String spocScrpFirmwareVersion) { this.spocScrpFirmwareVersion = spocScrpFirmwareVersion; }
    public String getSpocAttestServiceVersion() { return spocAttestServiceVersion; }
    public void setSpocAttestServiceVersion(String spocAttestServiceVersion) { this.spocAttestServiceVersion = spocAttestServiceVersion; }
    public String getSpocToken() { return spocToken; }
    public void setSpocToken(String spocToken) { this.spocToken = spocToken; }
    public String getSpocTokenSignature() { return spocTokenSignature; }
    public void setSpocTokenSignature(String spocTokenSignature) { this.spocTokenSignature = spocTokenSignature; }
    public String getCouponTransactionID() { return couponTransactionID; }
    public void setCouponTransactionID(String couponTransactionID) { this.couponTransactionID = couponTransactionID; }
    public String getAmountTip() { return amountTip; }
    public void setAmountTip(String amountTip) { this.amountTip = amountTip; }
    public String getAmountCashOut() { return amountCashOut; }
    public void setAmountCashOut(String amountCashOut) { this.amountCashOut = amountCashOut; }
    public String getAmountPurchase() { return amountPurchase; }
    public void setAmountPurchase(String amountPurchase) { this.amountPurchase = amountPurchase; }
    public String getAmountSurcharge() { return amountSurcharge; }
    public void setAmountSurcharge(String amountSurcharge) { this.amountSurcharge = amountSurcharge; }
    public String getOriginalTransactionId() { return originalTransactionId; }
    public void setOriginalTransactionId(String originalTransactionId) { this.originalTransactionId = originalTransactionId; }
    public String getAdminUserID() { return adminUserID; }
    public void setAdminUserID(String adminUserID) { this.adminUserID = adminUserID; }
    public String getPreAuthApprovalCode() { return preAuthApprovalCode; }
    public void setPreAuthApprovalCode(String preAuthApprovalCode) { this.preAuthApprovalCode = preAuthApprovalCode; }
    /**
     * May return null, so compare with Boolean.TRUE rather than unboxing.
     */
    public Boolean getRebateContinue() { return rebateContinue; }
    public void setRebateContinue(Boolean rebateContinue) { this.rebateContinue = rebateContinue; }
    public String getAmountNet() { return amountNet; }
    public void setAmountNet(String amountNet) { this.amountNet = amountNet; }
    public String getAmountDiscount() { return amountDiscount; }
    public void setAmountDiscount(String amountDiscount) { this.amountDiscount = amountDiscount; }
    public String getRoundingAdjustment() { return roundingAdjustment; }
    public void setRoundingAdjustment(String roundingAdjustment) { this.roundingAdjustment = roundingAdjustment; }
    public boolean isRequirePaymentValidation() { return requirePaymentValidation; }
    public void setRequirePaymentValidation(boolean requirePaymentValidation) { this.requirePaymentValidation = requirePaymentValidation; }
    public boolean isNETS() { return NETS; }
    public void setNETS(boolean NETS) { this.NETS = NETS; }
    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public String getPaymentModeId() { return paymentModeId; }
    public String getSelectedEppTierPlanCode() { return selectedEppTierPlanCode; }
    public void setSelectedEppTierPlanCode(String selectedEppTierPlanCode) { this.selectedEppTierPlanCode = selectedEppTierPlanCode; }
    public String getFinalAmount() { return finalAmount; }
    public void setRequestStatus(String requestStatus) { this.requestStatus = requestStatus; }
}
