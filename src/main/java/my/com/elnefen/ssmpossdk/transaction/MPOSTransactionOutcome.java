/*
 * Holds the result details of one transaction call as plain strings, which the SDK fills through
 * the setters and the app reads through the getters. There is no constructor logic, validation or
 * conversion: every field starts as null and stays null unless a setter is called, so a reader
 * must allow for null in any getter. The status pair is always the part to check first; the card
 * and host fields are filled only for a card payment or refund.
 */
package my.com.elnefen.ssmpossdk.transaction;

/**
 * The outcome of a transaction call: its status (code and message) and, for a card payment or
 * refund, the transaction's details as the host reported them.
 */
public class MPOSTransactionOutcome {
    /**
     * Text form of the status. It is separate from the int result passed to onTransactionResult,
     * so a RESULT_FAILED callback still needs this field and the message to say why.
     */
    private String statusCode;
    private String statusMessage;
    private String transactionID;
    private String referenceNo;
    private String approvalCode;
    private String cardNo;
    private String cardType;
    private String cardHolderName;
    private String acquirerID;
    private String contactlessCVMType;
    private String rrefNo;
    private String traceNo;
    private String transactionDateTime;
    /**
     * The authorised amount as text, kept exactly as reported; nothing here parses it into a
     * number.
     */
    private String amountAuthorized;
    private String invoiceNo;
    /**
     * Paired with applicationLabel below; both are copied as given and never checked against each
     * other.
     */
    private String aid;
    private String applicationLabel;

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Setters overwrite without checks, so calling one again replaces the earlier value and
     * passing null clears it.
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getAcquirerID() {
        return acquirerID;
    }

    public void setAcquirerID(String acquirerID) {
        this.acquirerID = acquirerID;
    }

    public String getContactlessCVMType() {
        return contactlessCVMType;
    }

    public void setContactlessCVMType(String contactlessCVMType) {
        this.contactlessCVMType = contactlessCVMType;
    }

    public String getRrefNo() {
        return rrefNo;
    }

    public void setRrefNo(String rrefNo) {
        this.rrefNo = rrefNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getTransactionDateTime() {
        return transactionDateTime;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    public String getAmountAuthorized() {
        return amountAuthorized;
    }

    public void setAmountAuthorized(String amountAuthorized) {
        this.amountAuthorized = amountAuthorized;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }
}
