package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;


public class RefundTransactionDetailDAO {
    private String batchNo;
    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }
    private int transactionStatus;
    public void setTransactionStatus(int transactionStatus) { this.transactionStatus = transactionStatus; }
    private String transactionDate;
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private String amountAuthorized;
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    private String approvalCode;
    public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
    private String invoiceNumber;
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    private String applicationLabel;
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    private String maskedPAN;
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    private String cardType;
    public void setCardType(String cardType) { this.cardType = cardType; }
}
