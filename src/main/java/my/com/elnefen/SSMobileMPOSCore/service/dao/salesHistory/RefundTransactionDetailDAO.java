/*
 * Describes one refund tied to a transaction and is filled field by field through setters;
 * TransactionDetailDAO holds a list of these in refundTransactionList.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

public class RefundTransactionDetailDAO {
    private String batchNo;
    /**
     * The status is an int code, while the date, amounts and IDs are strings; nothing here gives
     * meaning to or checks the status values.
     */
    private int transactionStatus;
    private String transactionDate;
    private String transactionID;
    private String amountAuthorized;
    private String approvalCode;
    private String invoiceNumber;
    private String applicationLabel;
    private String maskedPAN;
    /**
     * The card type is a String here but an int in TransactionDAO and CardInfoDAO, so copying
     * between those classes needs an explicit conversion.
     */
    private String cardType;

    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }
    public void setTransactionStatus(int transactionStatus) { this.transactionStatus = transactionStatus; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    public void setCardType(String cardType) { this.cardType = cardType; }
}
