/*
 * Full record of one transaction, carried inside SalesHistoryDetailDAO and TransactionStatusDAO.
 * Beyond the fields of a list row, it holds the batch, cash-out amounts, cardholder and item data,
 * authorisation fields such as the approval code, auth response code and transaction certificate,
 * an EPP package, a pre-auth block and the refunds made against it. Every field is plain storage
 * with no checks, so nulls and the defaults 0 and false pass through unchanged.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.preAuth.PreAuthSalesInfoDAO;
import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppPackageDAO;

public class TransactionDetailDAO {
    /**
     * The status is an int code whose default is 0 when nothing sets it, so this class cannot tell
     * an unset status apart from status 0.
     */
    private int transactionStatus;
    /**
     * preAuth and EPP are primitives that default to false, so isPreAuth and isEPP return false
     * both when unset and when set to false.
     */
    private boolean preAuth;
    private String transactionDate;
    private String transactionTime;
    /**
     * The milliseconds are a String kept beside separate date and time strings; the class derives
     * none of the three from the others, so each must be set when a record is built.
     */
    private String transactionDateTimeMilis;
    private String batchNo;
    /**
     * eppPackage is an EppPackageDAO object separate from the EPP flag, and nothing links the two,
     * so the flag can be true while the package is null.
     */
    private EppPackageDAO eppPackage;
    private boolean EPP;
    /**
     * This field has the same AppTerminalDAO type that TransactionDAO names applicationTerminal,
     * so copying between the two classes must map the different names by hand.
     */
    private AppTerminalDAO application;
    private String duration;
    private String paymentModeId;
    private String referenceNo;
    /**
     * The amounts (authorized, cash-out fee, cash-out and amount) are Strings, and no arithmetic
     * or formatting happens here; amountCashOutFee and amount have setters but no getters.
     */
    private String amountAuthorized;
    private String amountCashOutFee;
    private String amountCashOut;
    private String applicationLabel;
    /**
     * cardType is a String here, while TransactionDAO and CardInfoDAO hold it as an int.
     */
    private String cardType;
    private String maskedPAN;
    private String customMaskedPAN;
    private String cardHolderName;
    private String itemDescription;
    private String transactionID;
    private String invoiceNumber;
    private String approvalCode;
    private String traceNo;
    /**
     * voidAllowed has only a setter in this class; SalesHistoryDetailDAO also carries a void
     * permission, in its canVoid flag.
     */
    private boolean voidAllowed;
    private String qrId;
    private String amount;
    /**
     * The two bizcard fields are independent strings with getters and setters; they are not
     * checked as dates or as invoice numbers.
     */
    private String bizcardPaymentDueDate;
    private String bizcardInvoiceNumber;
    private String receiptUrl;
    private String stan;
    /**
     * authResponseCode and itemImage have setters only, while transactionCert has both a getter
     * and a setter.
     */
    private String authResponseCode;
    private String transactionCert;
    private String itemImage;
    private String referenceId;
    private String frequency;
    /**
     * Refunds of this transaction, as RefundTransactionDetailDAO items. The setter keeps the
     * caller's list reference and there is no getter; a list that was never set stays null rather
     * than empty.
     */
    private List<RefundTransactionDetailDAO> refundTransactionList;
    /**
     * The pre-auth block is read through getPreAuthSalesInfo and is null unless set; isPreAuth
     * being true does not mean this block was set.
     */
    private PreAuthSalesInfoDAO preAuthSalesInfo;

    public int getTransactionStatus() { return transactionStatus; }
    public void setTransactionStatus(int transactionStatus) { this.transactionStatus = transactionStatus; }
    public boolean isPreAuth() { return preAuth; }
    public void setPreAuth(boolean preAuth) { this.preAuth = preAuth; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getTransactionTime() { return transactionTime; }
    public void setTransactionTime(String transactionTime) { this.transactionTime = transactionTime; }
    public String getTransactionDateTimeMilis() { return transactionDateTimeMilis; }
    public void setTransactionDateTimeMilis(String transactionDateTimeMilis) { this.transactionDateTimeMilis = transactionDateTimeMilis; }
    public String getBatchNo() { return batchNo; }
    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }
    public EppPackageDAO getEppPackage() { return eppPackage; }
    public void setEppPackage(EppPackageDAO eppPackage) { this.eppPackage = eppPackage; }
    public boolean isEPP() { return EPP; }
    public void setEPP(boolean EPP) { this.EPP = EPP; }
    public AppTerminalDAO getApplication() { return application; }
    public void setApplication(AppTerminalDAO application) { this.application = application; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getPaymentModeId() { return paymentModeId; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public String getReferenceNo() { return referenceNo; }
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    public String getAmountAuthorized() { return amountAuthorized; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    public void setAmountCashOutFee(String amountCashOutFee) { this.amountCashOutFee = amountCashOutFee; }
    public String getAmountCashOut() { return amountCashOut; }
    public void setAmountCashOut(String amountCashOut) { this.amountCashOut = amountCashOut; }
    public String getApplicationLabel() { return applicationLabel; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getMaskedPAN() { return maskedPAN; }
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    public String getCustomMaskedPAN() { return customMaskedPAN; }
    public void setCustomMaskedPAN(String customMaskedPAN) { this.customMaskedPAN = customMaskedPAN; }
    public String getCardHolderName() { return cardHolderName; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getItemDescription() { return itemDescription; }
    public void setItemDescription(String itemDescription) { this.itemDescription = itemDescription; }
    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public String getApprovalCode() { return approvalCode; }
    public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
    public String getTraceNo() { return traceNo; }
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public void setVoidAllowed(boolean voidAllowed) { this.voidAllowed = voidAllowed; }
    public String getQrId() { return qrId; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getBizcardPaymentDueDate() { return bizcardPaymentDueDate; }
    public void setBizcardPaymentDueDate(String bizcardPaymentDueDate) { this.bizcardPaymentDueDate = bizcardPaymentDueDate; }
    public String getBizcardInvoiceNumber() { return bizcardInvoiceNumber; }
    public void setBizcardInvoiceNumber(String bizcardInvoiceNumber) { this.bizcardInvoiceNumber = bizcardInvoiceNumber; }
    public String getReceiptUrl() { return receiptUrl; }
    public void setReceiptUrl(String receiptUrl) { this.receiptUrl = receiptUrl; }
    public String getStan() { return stan; }
    public void setStan(String stan) { this.stan = stan; }
    public void setAuthResponseCode(String authResponseCode) { this.authResponseCode = authResponseCode; }
    public String getTransactionCert() { return transactionCert; }
    public void setTransactionCert(String transactionCert) { this.transactionCert = transactionCert; }
    public void setItemImage(String itemImage) { this.itemImage = itemImage; }
    public String getReferenceId() { return referenceId; }
    public void setReferenceId(String referenceId) { this.referenceId = referenceId; }
    public String getFrequency() { return frequency; }
    public void setFrequency(String frequency) { this.frequency = frequency; }
    public void setRefundTransactionList(List<RefundTransactionDetailDAO> refundTransactionList) { this.refundTransactionList = refundTransactionList; }
    public PreAuthSalesInfoDAO getPreAuthSalesInfo() { return preAuthSalesInfo; }
    public void setPreAuthSalesInfo(PreAuthSalesInfoDAO preAuthSalesInfo) { this.preAuthSalesInfo = preAuthSalesInfo; }
}
