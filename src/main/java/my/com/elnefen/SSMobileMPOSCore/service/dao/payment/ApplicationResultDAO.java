package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.others.StatusDAO;

public class ApplicationResultDAO {
    private StatusDAO status;
    public void setStatus(StatusDAO status) { this.status = status; }
    public StatusDAO getStatus() { return status; }
    private int cardType;
    public void setCardType(int cardType) { this.cardType = cardType; }
    private String applicationLabel;
    public String getApplicationLabel() { return applicationLabel; }
    private String pan;
    public void setPan(String pan) { this.pan = pan; }
    private String customPan;
    public void setCustomPan(String customPan) { this.customPan = customPan; }
    private String cardHolderName;
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    private String aidICC;
    public void setAidICC(String aidICC) { this.aidICC = aidICC; }
    public String getAidICC() { return aidICC; }
    private String invoiceNumber;
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    private String authCode;
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    private String traceNo;
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    private String transactionRequestID;
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    private boolean signRequired;
    public void setSignRequired(boolean signRequired) { this.signRequired = signRequired; }
    public String getTransactionRequestID() { return transactionRequestID; }
    private String amountAuthorized;
    public String getAmountAuthorized() { return amountAuthorized; }
    private String amountCashOutFee;
    public String getAmountCashOutFee() { return amountCashOutFee; }
    private String amountCashOut;
    public String getAmountCashOut() { return amountCashOut; }
    public int getCardType() { return cardType; }
    public String getPan() { return pan; }
    public String getCustomPan() { return customPan; }
    public String getCardHolderName() { return cardHolderName; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public String getAuthCode() { return authCode; }
    public String getTraceNo() { return traceNo; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    private String amountTip;
    public void setAmountTip(String amountTip) { this.amountTip = amountTip; }
    public void setAmountCashOut(String amountCashOut) { this.amountCashOut = amountCashOut; }
    private String amountSurcharge;
    public void setAmountSurcharge(String amountSurcharge) { this.amountSurcharge = amountSurcharge; }
    private String referenceNumber;
    public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private String stan;
    public void setStan(String stan) { this.stan = stan; }
    private String amount;
    public void setAmount(String amount) { this.amount = amount; }
    private String batchNumber;
    public void setBatchNumber(String batchNumber) { this.batchNumber = batchNumber; }
    public String getAmountTip() { return amountTip; }
    public String getTransactionID() { return transactionID; }
    private String RREFNo;
    public String getRREFNo() { return RREFNo; }
    private String hostRefNo;
    public String getHostRefNo() { return hostRefNo; }
    public String getReferenceNumber() { return referenceNumber; }
    private String cvmType;
    public String getCvmType() { return cvmType; }
    public boolean isSignRequired() { return signRequired; }
}
