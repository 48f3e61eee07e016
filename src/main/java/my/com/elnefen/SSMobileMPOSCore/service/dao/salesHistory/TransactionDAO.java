package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;

public class TransactionDAO {
    private int transactionStatus;
    public void setTransactionStatus(int transactionStatus) { this.transactionStatus = transactionStatus; }
    private String amountAuthorized;
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    private int cardType;
    public void setCardType(int cardType) { this.cardType = cardType; }
    private String transactionDate;
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private AppTerminalDAO applicationTerminal;
    public void setApplicationTerminal(AppTerminalDAO applicationTerminal) { this.applicationTerminal = applicationTerminal; }
    private String paymentModeId;
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    private boolean voidAllowed;
    public void setVoidAllowed(boolean voidAllowed) { this.voidAllowed = voidAllowed; }
    private String qrId;
    public void setQrId(String qrId) { this.qrId = qrId; }
    private boolean refundAllowed;
    public void setRefundAllowed(boolean refundAllowed) { this.refundAllowed = refundAllowed; }
    private String applicationLabel;
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    private String maskedPAN;
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    private String customMaskedPAN;
    public void setCustomMaskedPAN(String customMaskedPAN) { this.customMaskedPAN = customMaskedPAN; }
    private String transactionDateTimeMilis;
    public void setTransactionDateTimeMilis(String transactionDateTimeMilis) { this.transactionDateTimeMilis = transactionDateTimeMilis; }
    private String invoiceNumber;
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    private String approvalCode;
    public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
    private boolean EPP;
    public void setEPP(boolean EPP) { this.EPP = EPP; }
    private String traceNo;
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    private String stan;
    public void setStan(String stan) { this.stan = stan; }
    private String receiptUrl;
    public void setReceiptUrl(String receiptUrl) { this.receiptUrl = receiptUrl; }
}
