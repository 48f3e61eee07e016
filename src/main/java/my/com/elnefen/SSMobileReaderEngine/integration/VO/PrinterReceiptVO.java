package my.com.elnefen.SSMobileReaderEngine.integration.VO;

import android.graphics.Bitmap;
public class PrinterReceiptVO {
    private Bitmap imgLogo;
    public Bitmap getImgLogo() { return imgLogo; }
    private String shopName;
    public String getShopName() { return shopName; }
    private String shopAddress;
    public String getShopAddress() { return shopAddress; }
    private String receiptDate;
    public String getReceiptDate() { return receiptDate; }
    private String receiptTime;
    public String getReceiptTime() { return receiptTime; }
    private String batchNumber;
    public String getBatchNumber() { return batchNumber; }
    private String traceNo;
    public String getTraceNo() { return traceNo; }
    private String mid;
    public String getMid() { return mid; }
    private String tid;
    public String getTid() { return tid; }
    private String transactionID;
    public String getTransactionID() { return transactionID; }
    private String transactionType;
    public String getTransactionType() { return transactionType; }
    private String maskedPAN;
    public String getMaskedPAN() { return maskedPAN; }
    private String paymentEntryType;
    public String getPaymentEntryType() { return paymentEntryType; }
    private String cardType;
    public String getCardType() { return cardType; }
    private String approvalCode;
    public String getApprovalCode() { return approvalCode; }
    private String rref;
    public String getRref() { return rref; }
    private String tvr;
    public String getTvr() { return tvr; }
    private String tsi;
    public String getTsi() { return tsi; }
    private String tc;
    public String getTc() { return tc; }
    private String applicationLabel;
    public String getApplicationLabel() { return applicationLabel; }
    private String aid;
    public String getAid() { return aid; }
    private String currency;
    public String getCurrency() { return currency; }
    private String authorizedAmount;
    public String getAuthorizedAmount() { return authorizedAmount; }
    private String cvmType;
    public String getCvmType() { return cvmType; }
    private Bitmap imgSignature;
    public Bitmap getImgSignature() { return imgSignature; }
    private String cvmLabel;
    public String getCvmLabel() { return cvmLabel; }
    private String cardholderName;
    public String getCardholderName() { return cardholderName; }
    private String disclaimerLabel;
    public String getDisclaimerLabel() { return disclaimerLabel; }
    private String receiptCopyLabel;
    public String getReceiptCopyLabel() { return receiptCopyLabel; }
    private String appVersion;
    public String getAppVersion() { return appVersion; }
}
