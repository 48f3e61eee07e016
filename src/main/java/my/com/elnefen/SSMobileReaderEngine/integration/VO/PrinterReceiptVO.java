package my.com.elnefen.SSMobileReaderEngine.integration.VO;

import android.graphics.Bitmap;
public class PrinterReceiptVO {
    private Bitmap imgLogo;
    private String shopName;
    private String shopAddress;
    private String receiptDate;
    private String receiptTime;
    private String batchNumber;
    private String traceNo;
    private String mid;
    private String tid;
    private String transactionID;
    private String transactionType;
    private String maskedPAN;
    private String paymentEntryType;
    private String cardType;
    private String approvalCode;
    private String rref;
    private String tvr;
    private String tsi;
    private String tc;
    private String applicationLabel;
    private String aid;
    private String currency;
    private String authorizedAmount;
    private String cvmType;
    private Bitmap imgSignature;
    private String cvmLabel;
    private String cardholderName;
    private String disclaimerLabel;
    private String receiptCopyLabel;
    private String appVersion;

    public Bitmap getImgLogo() { return imgLogo; }
    public String getShopName() { return shopName; }
    public String getShopAddress() { return shopAddress; }
    public String getReceiptDate() { return receiptDate; }
    public String getReceiptTime() { return receiptTime; }
    public String getBatchNumber() { return batchNumber; }
    public String getTraceNo() { return traceNo; }
    public String getMid() { return mid; }
    public String getTid() { return tid; }
    public String getTransactionID() { return transactionID; }
    public String getTransactionType() { return transactionType; }
    public String getMaskedPAN() { return maskedPAN; }
    public String getPaymentEntryType() { return paymentEntryType; }
    public String getCardType() { return cardType; }
    public String getApprovalCode() { return approvalCode; }
    public String getRref() { return rref; }
    public String getTvr() { return tvr; }
    public String getTsi() { return tsi; }
    public String getTc() { return tc; }
    public String getApplicationLabel() { return applicationLabel; }
    public String getAid() { return aid; }
    public String getCurrency() { return currency; }
    public String getAuthorizedAmount() { return authorizedAmount; }
    public String getCvmType() { return cvmType; }
    public Bitmap getImgSignature() { return imgSignature; }
    public String getCvmLabel() { return cvmLabel; }
    public String getCardholderName() { return cardholderName; }
    public String getDisclaimerLabel() { return disclaimerLabel; }
    public String getReceiptCopyLabel() { return receiptCopyLabel; }
    public String getAppVersion() { return appVersion; }
}
