/*
 * Summary of one transaction as listed in SalesHistoryDAO's transactionList, filled only through
 * setters. It carries the status, amount, card and terminal data, identifiers, the void and refund
 * permissions for that row, and a receipt URL.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;

public class TransactionDAO {
    /**
     * transactionStatus and cardType are int codes here, but TransactionDetailDAO keeps cardType
     * as a String, so mapping a list row to its detail needs a conversion.
     */
    private int transactionStatus;
    private String amountAuthorized;
    private int cardType;
    private String transactionDate;
    private String transactionID;
    /**
     * AppTerminalDAO is stored by reference, so one object passed to several rows is shared among
     * them.
     */
    private AppTerminalDAO applicationTerminal;
    private String paymentModeId;
    private boolean voidAllowed;
    private String qrId;
    private boolean refundAllowed;
    private String applicationLabel;
    /**
     * maskedPAN and customMaskedPAN are two separate strings; this class does not derive either
     * one from the other.
     */
    private String maskedPAN;
    private String customMaskedPAN;
    /**
     * Two time fields exist side by side: transactionDate as text and transactionDateTimeMilis as
     * a String of milliseconds; nothing here keeps them consistent.
     */
    private String transactionDateTimeMilis;
    private String invoiceNumber;
    private String approvalCode;
    /**
     * EPP is only a boolean flag; unlike TransactionDetailDAO, this class holds no EPP package
     * object.
     */
    private boolean EPP;
    private String traceNo;
    private String stan;
    private String receiptUrl;

    public void setTransactionStatus(int transactionStatus) { this.transactionStatus = transactionStatus; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public void setApplicationTerminal(AppTerminalDAO applicationTerminal) { this.applicationTerminal = applicationTerminal; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public void setVoidAllowed(boolean voidAllowed) { this.voidAllowed = voidAllowed; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    public void setRefundAllowed(boolean refundAllowed) { this.refundAllowed = refundAllowed; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    public void setCustomMaskedPAN(String customMaskedPAN) { this.customMaskedPAN = customMaskedPAN; }
    public void setTransactionDateTimeMilis(String transactionDateTimeMilis) { this.transactionDateTimeMilis = transactionDateTimeMilis; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
    public void setEPP(boolean EPP) { this.EPP = EPP; }
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public void setStan(String stan) { this.stan = stan; }
    public void setReceiptUrl(String receiptUrl) { this.receiptUrl = receiptUrl; }
}
