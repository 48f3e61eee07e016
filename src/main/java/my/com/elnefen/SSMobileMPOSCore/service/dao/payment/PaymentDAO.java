package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDURequestDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUCryptoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import java.util.List;

public class PaymentDAO extends CorePaymentDAO {
    private ApplicationResultDAO appResult;
    public ApplicationResultDAO getAppResult() { return appResult; }
    private String referenceNo;
    public String getReferenceNo() { return referenceNo; }
    private String type;
    public String getType() { return type; }
    private List<APDUCryptoDAO> APDUCryptoList;
    public List<APDUCryptoDAO> getAPDUCryptoList() { return APDUCryptoList; }
    private String APDURQCryptoString;
    public String getAPDURQCryptoString() { return APDURQCryptoString; }
    private List<APDUDAO> APDURQList;
    public List<APDUDAO> getAPDURQList() { return APDURQList; }
    private APDURequestDAO APDURQ;
    public APDURequestDAO getAPDURQ() { return APDURQ; }
    private List<ApplicationIDDAO> applicationIDList;
    public List<ApplicationIDDAO> getApplicationIDList() { return applicationIDList; }
    private String transactionRequestID;
    public String getTransactionRequestID() { return transactionRequestID; }
    private PinVerificationDAO pinVerification;
    public PinVerificationDAO getPinVerification() { return pinVerification; }
    private List<AppTerminalDAO> applicationList;
    public List<AppTerminalDAO> getApplicationList() { return applicationList; }
    private List<MCCSAccountDAO> MCCSAccountList;
    public List<MCCSAccountDAO> getMCCSAccountList() { return MCCSAccountList; }
    private RewardPointTransactionDAO rewardPointTransaction;
    public RewardPointTransactionDAO getRewardPointTransaction() { return rewardPointTransaction; }
    private String MID;
    public String getMID() { return MID; }
    private boolean preAuth;
    public boolean isPreAuth() { return preAuth; }
    private String amount;
    public String getAmount() { return amount; }
    private boolean rewardPointBalanceInquiry;
    public boolean isRewardPointBalanceInquiry() { return rewardPointBalanceInquiry; }
    private boolean quickChip;
    public boolean isQuickChip() { return quickChip; }
    private String latitude;
    public String getLatitude() { return latitude; }
    private String longitude;
    public String getLongitude() { return longitude; }
    private String altitude;
    public String getAltitude() { return altitude; }
    private String itemDesc;
    public String getItemDesc() { return itemDesc; }
    private String cashierId;
    public String getCashierId() { return cashierId; }
    private String countryCode;
    public String getCountryCode() { return countryCode; }
    private String currencyCode;
    public String getCurrencyCode() { return currencyCode; }
    private String customField;
    public String getCustomField() { return customField; }
    private String transactionToken;
    public String getTransactionToken() { return transactionToken; }
    private String authToken;
    public String getAuthToken() { return authToken; }
    private boolean tokenSession;
    public boolean isTokenSession() { return tokenSession; }
    private boolean unionPay;
    public boolean isUnionPay() { return unionPay; }
    private RecurringPaymentDAO recurringPaymentDAO;
    public RecurringPaymentDAO getRecurringPaymentDAO() { return recurringPaymentDAO; }
    private String datetime;
    public String getDatetime() { return datetime; }
    private boolean skipSignature;
    public boolean isSkipSignature() { return skipSignature; }
    private String installmentInfo;
    public String getInstallmentInfo() { return installmentInfo; }
    private String TID;
    public String getTID() { return TID; }
    private String marketingCode;
    public String getMarketingCode() { return marketingCode; }
    private String SKU;
    public String getSKU() { return SKU; }
    private List<EppTierDAO> eppTierList;
    public List<EppTierDAO> getEppTierList() { return eppTierList; }
    private String groupID;
    public String getGroupID() { return groupID; }
    private EppPackageDAO eppPackage;
    public EppPackageDAO getEppPackage() { return eppPackage; }
    private String selectedEppTierTerm;
    public String getSelectedEppTierTerm() { return selectedEppTierTerm; }
    private String spocDeviceId;
    public String getSpocDeviceId() { return spocDeviceId; }
    private String spocInstanceId;
    public String getSpocInstanceId() { return spocInstanceId; }
    private String spocSessionId;
    public String getSpocSessionId() { return spocSessionId; }
    private String spocCotsVersion;
    public String getSpocCotsVersion() { return spocCotsVersion; }
    private String spocScrpAppVersion;
    public String getSpocScrpAppVersion() { return spocScrpAppVersion; }
    private String spocScrpFirmwareVersion;
    public String getSpocScrpFirmwareVersion() { return spocScrpFirmwareVersion; }
    private String spocAttestServiceVersion;
    public String getSpocAttestServiceVersion() { return spocAttestServiceVersion; }
    private String spocToken;
    public String getSpocToken() { return spocToken; }
    private String spocTokenSignature;
    public String getSpocTokenSignature() { return spocTokenSignature; }
    private String couponTransactionID;
    public String getCouponTransactionID() { return couponTransactionID; }
    private String amountTip;
    public String getAmountTip() { return amountTip; }
    private String amountCashOut;
    public String getAmountCashOut() { return amountCashOut; }
    private String amountPurchase;
    public String getAmountPurchase() { return amountPurchase; }
    private String amountSurcharge;
    public String getAmountSurcharge() { return amountSurcharge; }
    private String originalTransactionId;
    public String getOriginalTransactionId() { return originalTransactionId; }
    private String adminUserID;
    public String getAdminUserID() { return adminUserID; }
    private String preAuthApprovalCode;
    public String getPreAuthApprovalCode() { return preAuthApprovalCode; }
    private Boolean rebateContinue;
    public Boolean getRebateContinue() { return rebateContinue; }
    private String amountNet;
    public String getAmountNet() { return amountNet; }
    private String amountDiscount;
    public String getAmountDiscount() { return amountDiscount; }
    private String roundingAdjustment;
    public String getRoundingAdjustment() { return roundingAdjustment; }
    private boolean requirePaymentValidation;
    public boolean isRequirePaymentValidation() { return requirePaymentValidation; }
    private boolean NETS;
    public boolean isNETS() { return NETS; }
    public void setType(String type) { this.type = type; }
    private String transactionID;
    public String getTransactionID() { return transactionID; }
    private String paymentModeId;
    public String getPaymentModeId() { return paymentModeId; }
    private String selectedEppTierPlanCode;
    public String getSelectedEppTierPlanCode() { return selectedEppTierPlanCode; }
    public void setApplicationList(List<AppTerminalDAO> applicationList) { this.applicationList = applicationList; }
    private String finalAmount;
    public String getFinalAmount() { return finalAmount; }
    public void setRewardPointBalanceInquiry(boolean rewardPointBalanceInquiry) { this.rewardPointBalanceInquiry = rewardPointBalanceInquiry; }
    public void setRewardPointTransaction(RewardPointTransactionDAO rewardPointTransaction) { this.rewardPointTransaction = rewardPointTransaction; }
    public void setAppResult(ApplicationResultDAO appResult) { this.appResult = appResult; }
    public void setEppPackage(EppPackageDAO eppPackage) { this.eppPackage = eppPackage; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private String requestStatus;
    public void setRequestStatus(String requestStatus) { this.requestStatus = requestStatus; }
    public void setQuickChip(boolean quickChip) { this.quickChip = quickChip; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    public void setPinVerification(PinVerificationDAO pinVerification) { this.pinVerification = pinVerification; }
    public void setSelectedEppTierPlanCode(String selectedEppTierPlanCode) { this.selectedEppTierPlanCode = selectedEppTierPlanCode; }
    public void setSelectedEppTierTerm(String selectedEppTierTerm) { this.selectedEppTierTerm = selectedEppTierTerm; }
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    public void setPreAuth(boolean preAuth) { this.preAuth = preAuth; }
    public void setAPDUCryptoList(List<APDUCryptoDAO> APDUCryptoList) { this.APDUCryptoList = APDUCryptoList; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setRebateContinue(Boolean rebateContinue) { this.rebateContinue = rebateContinue; }
    public void setAmountNet(String amountNet) { this.amountNet = amountNet; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setAltitude(String altitude) { this.altitude = altitude; }
    public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }
    public void setCashierId(String cashierId) { this.cashierId = cashierId; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public void setCustomField(String customField) { this.customField = customField; }
    public void setTransactionToken(String transactionToken) { this.transactionToken = transactionToken; }
    public void setAuthToken(String authToken) { this.authToken = authToken; }
    public void setTokenSession(boolean tokenSession) { this.tokenSession = tokenSession; }
    public void setUnionPay(boolean unionPay) { this.unionPay = unionPay; }
    public void setRecurringPaymentDAO(RecurringPaymentDAO recurringPaymentDAO) { this.recurringPaymentDAO = recurringPaymentDAO; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public void setSkipSignature(boolean skipSignature) { this.skipSignature = skipSignature; }
    public void setInstallmentInfo(String installmentInfo) { this.installmentInfo = installmentInfo; }
    public void setTID(String TID) { this.TID = TID; }
    public void setMID(String MID) { this.MID = MID; }
    public void setMarketingCode(String marketingCode) { this.marketingCode = marketingCode; }
    public void setSKU(String SKU) { this.SKU = SKU; }
    public void setEppTierList(List<EppTierDAO> eppTierList) { this.eppTierList = eppTierList; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public void setSpocDeviceId(String spocDeviceId) { this.spocDeviceId = spocDeviceId; }
    public void setSpocInstanceId(String spocInstanceId) { this.spocInstanceId = spocInstanceId; }
    public void setSpocSessionId(String spocSessionId) { this.spocSessionId = spocSessionId; }
    public void setSpocCotsVersion(String spocCotsVersion) { this.spocCotsVersion = spocCotsVersion; }
    public void setSpocScrpAppVersion(String spocScrpAppVersion) { this.spocScrpAppVersion = spocScrpAppVersion; }
    public void setSpocScrpFirmwareVersion(String spocScrpFirmwareVersion) { this.spocScrpFirmwareVersion = spocScrpFirmwareVersion; }
    public void setSpocAttestServiceVersion(String spocAttestServiceVersion) { this.spocAttestServiceVersion = spocAttestServiceVersion; }
    public void setSpocToken(String spocToken) { this.spocToken = spocToken; }
    public void setSpocTokenSignature(String spocTokenSignature) { this.spocTokenSignature = spocTokenSignature; }
    public void setCouponTransactionID(String couponTransactionID) { this.couponTransactionID = couponTransactionID; }
    public void setAmountTip(String amountTip) { this.amountTip = amountTip; }
    public void setAmountCashOut(String amountCashOut) { this.amountCashOut = amountCashOut; }
    public void setAmountPurchase(String amountPurchase) { this.amountPurchase = amountPurchase; }
    public void setAmountSurcharge(String amountSurcharge) { this.amountSurcharge = amountSurcharge; }
    public void setOriginalTransactionId(String originalTransactionId) { this.originalTransactionId = originalTransactionId; }
    public void setAdminUserID(String adminUserID) { this.adminUserID = adminUserID; }
    public void setPreAuthApprovalCode(String preAuthApprovalCode) { this.preAuthApprovalCode = preAuthApprovalCode; }
    public void setAmountDiscount(String amountDiscount) { this.amountDiscount = amountDiscount; }
    public void setRoundingAdjustment(String roundingAdjustment) { this.roundingAdjustment = roundingAdjustment; }
    public void setRequirePaymentValidation(boolean requirePaymentValidation) { this.requirePaymentValidation = requirePaymentValidation; }
    public void setNETS(boolean NETS) { this.NETS = NETS; }
}
