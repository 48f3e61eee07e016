/*
 * Gathers a transaction result: a StatusDAO status, card details, several identifiers and an
 * amount breakdown, all as mutable fields with plain accessors. Amounts are strings, so no sums
 * are computed here; a caller needing a total must parse and add them itself. QRRefundDAO and
 * QRScanDAO each hold one of these as their approval, and its transactionID and
 * transactionRequestID are separate from the fields of the same names in those classes.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.others.StatusDAO;

public class ApplicationResultDAO {
    /**
     * Null until setStatus; a caller reading getStatus().getCode() needs a null check on the
     * status first.
     */
    private StatusDAO status;
    /**
     * Primitive int, 0 until setCardType; no meaning is given to its values here.
     */
    private int cardType;
    private String applicationLabel;
    /**
     * pan and customPan are independent strings; setting one leaves the other as it was.
     */
    private String pan;
    private String customPan;
    /**
     * Stored as given, so any padding or trailing spaces in the name are kept.
     */
    private String cardHolderName;
    private String aidICC;
    private String invoiceNumber;
    private String authCode;
    /**
     * The identifiers from here on, such as traceNo, transactionRequestID, referenceNumber,
     * transactionID, stan, batchNumber, RREFNo and hostRefNo, are separate strings with no link
     * between them in this class.
     */
    private String traceNo;
    private String transactionRequestID;
    /**
     * false until setSignRequired(true); isSignRequired returns it.
     */
    private boolean signRequired;
    /**
     * The amount fields are separate strings with no arithmetic between them: an authorized amount
     * of 10.00 and a tip of 2.00 stay as those two strings, and no 12.00 total exists here.
     */
    private String amountAuthorized;
    private String amountCashOutFee;
    private String amountCashOut;
    private String amountTip;
    private String amountSurcharge;
    private String referenceNumber;
    private String transactionID;
    private String stan;
    private String amount;
    private String batchNumber;
    private String RREFNo;
    private String hostRefNo;
    /**
     * A plain string, null unless assigned; this class gives no meaning to its values.
     */
    private String cvmType;

    public StatusDAO getStatus() { return status; }
    public void setStatus(StatusDAO status) { this.status = status; }
    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public String getApplicationLabel() { return applicationLabel; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public String getCustomPan() { return customPan; }
    public void setCustomPan(String customPan) { this.customPan = customPan; }
    public String getCardHolderName() { return cardHolderName; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public void setAidICC(String aidICC) { this.aidICC = aidICC; }
    public String getAidICC() { return aidICC; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getTraceNo() { return traceNo; }
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public String getTransactionRequestID() { return transactionRequestID; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    public boolean isSignRequired() { return signRequired; }
    public void setSignRequired(boolean signRequired) { this.signRequired = signRequired; }
    public String getAmountAuthorized() { return amountAuthorized; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    public String getAmountCashOutFee() { return amountCashOutFee; }
    public String getAmountCashOut() { return amountCashOut; }
    public void setAmountCashOut(String amountCashOut) { this.amountCashOut = amountCashOut; }
    public String getAmountTip() { return amountTip; }
    public void setAmountTip(String amountTip) { this.amountTip = amountTip; }
    public void setAmountSurcharge(String amountSurcharge) { this.amountSurcharge = amountSurcharge; }
    public String getReferenceNumber() { return referenceNumber; }
    public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }
    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public void setStan(String stan) { this.stan = stan; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setBatchNumber(String batchNumber) { this.batchNumber = batchNumber; }
    public String getRREFNo() { return RREFNo; }
    public String getHostRefNo() { return hostRefNo; }
    public String getCvmType() { return cvmType; }
}
