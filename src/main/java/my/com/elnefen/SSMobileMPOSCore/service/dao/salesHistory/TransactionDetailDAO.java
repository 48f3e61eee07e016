package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.preAuth.PreAuthSalesInfoDAO;
import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppPackageDAO;

public class TransactionDetailDAO {
    private int transactionStatus;
    public void setTransactionStatus(int transactionStatus) { this.transactionStatus = transactionStatus; }
    private boolean preAuth;
    public void setPreAuth(boolean preAuth) { this.preAuth = preAuth; }
    private String transactionDate;
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    private String transactionTime;
    public void setTransactionTime(String transactionTime) { this.transactionTime = transactionTime; }
    private String transactionDateTimeMilis;
    public void setTransactionDateTimeMilis(String transactionDateTimeMilis) { this.transactionDateTimeMilis = transactionDateTimeMilis; }
    private String batchNo;
    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }
    private EppPackageDAO eppPackage;
    public void setEppPackage(EppPackageDAO eppPackage) { this.eppPackage = eppPackage; }
    private boolean EPP;
    public void setEPP(boolean EPP) { this.EPP = EPP; }
    private AppTerminalDAO application;
    public void setApplication(AppTerminalDAO application) { this.application = application; }
    private String duration;
    public void setDuration(String duration) { this.duration = duration; }
    public AppTerminalDAO getApplication() { return application; }
    private String paymentModeId;
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    private String referenceNo;
    public String getReferenceNo() { return referenceNo; }
    private String amountAuthorized;
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    private String amountCashOutFee;
    public void setAmountCashOutFee(String amountCashOutFee) { this.amountCashOutFee = amountCashOutFee; }
    private String amountCashOut;
    public void setAmountCashOut(String amountCashOut) { this.amountCashOut = amountCashOut; }
    private String applicationLabel;
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    private String cardType;
    public void setCardType(String cardType) { this.cardType = cardType; }
    private String maskedPAN;
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    private String customMaskedPAN;
    public void setCustomMaskedPAN(String customMaskedPAN) { this.customMaskedPAN = customMaskedPAN; }
    private String cardHolderName;
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    private String itemDescription;
    public void setItemDescription(String itemDescription) { this.itemDescription = itemDescription; }
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private String invoiceNumber;
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    private String approvalCode;
    public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
    private String traceNo;
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public String getTransactionID() { return transactionID; }
    public String getPaymentModeId() { return paymentModeId; }
    public int getTransactionStatus() { return transactionStatus; }
    private boolean voidAllowed;
    public void setVoidAllowed(boolean voidAllowed) { this.voidAllowed = voidAllowed; }
    public String getAmountAuthorized() { return amountAuthorized; }
    public boolean isPreAuth() { return preAuth; }
    private String qrId;
    public void setQrId(String qrId) { this.qrId = qrId; }
    public String getItemDescription() { return itemDescription; }
    public String getTransactionDate() { return transactionDate; }
    public String getTransactionTime() { return transactionTime; }
    public String getQrId() { return qrId; }
    private String amount;
    public void setAmount(String amount) { this.amount = amount; }
    private String bizcardPaymentDueDate;
    public void setBizcardPaymentDueDate(String bizcardPaymentDueDate) { this.bizcardPaymentDueDate = bizcardPaymentDueDate; }
    private String bizcardInvoiceNumber;
    public void setBizcardInvoiceNumber(String bizcardInvoiceNumber) { this.bizcardInvoiceNumber = bizcardInvoiceNumber; }
    private String receiptUrl;
    public void setReceiptUrl(String receiptUrl) { this.receiptUrl = receiptUrl; }
    public String getApplicationLabel() { return applicationLabel; }
    public String getCardType() { return cardType; }
    public String getMaskedPAN() { return maskedPAN; }
    public String getCustomMaskedPAN() { return customMaskedPAN; }
    public String getTransactionDateTimeMilis() { return transactionDateTimeMilis; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public String getApprovalCode() { return approvalCode; }
    public boolean isEPP() { return EPP; }
    public EppPackageDAO getEppPackage() { return eppPackage; }
    public String getTraceNo() { return traceNo; }
    private String stan;
    public String getStan() { return stan; }
    public String getReceiptUrl() { return receiptUrl; }
    public String getAmountCashOut() { return amountCashOut; }
    private String authResponseCode;
    public void setAuthResponseCode(String authResponseCode) { this.authResponseCode = authResponseCode; }
    public String getBatchNo() { return batchNo; }
    private String transactionCert;
    public String getTransactionCert() { return transactionCert; }
    public String getCardHolderName() { return cardHolderName; }
    private String itemImage;
    public void setItemImage(String itemImage) { this.itemImage = itemImage; }
    public String getBizcardInvoiceNumber() { return bizcardInvoiceNumber; }
    public String getBizcardPaymentDueDate() { return bizcardPaymentDueDate; }
    private String referenceId;
    public String getReferenceId() { return referenceId; }
    private String frequency;
    public String getFrequency() { return frequency; }
    public String getDuration() { return duration; }
    private List<RefundTransactionDetailDAO> refundTransactionList;
    public void setRefundTransactionList(List<RefundTransactionDetailDAO> refundTransactionList) { this.refundTransactionList = refundTransactionList; }
    private PreAuthSalesInfoDAO preAuthSalesInfo;
    public PreAuthSalesInfoDAO getPreAuthSalesInfo() { return preAuthSalesInfo; }
    public void setPreAuthSalesInfo(PreAuthSalesInfoDAO preAuthSalesInfo) { this.preAuthSalesInfo = preAuthSalesInfo; }
    public void setStan(String stan) { this.stan = stan; }
    public void setTransactionCert(String transactionCert) { this.transactionCert = transactionCert; }
    public void setReferenceId(String referenceId) { this.referenceId = referenceId; }
    public void setFrequency(String frequency) { this.frequency = frequency; }
}
