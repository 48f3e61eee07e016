/*
 * Each field has its own getter and setter pair with no checks, so a receipt is built by calling
 * only the setters it needs and is then handed to IPrinterMethod.printReceipt. Dates, times,
 * amounts and codes are all kept as ready-made strings, so any formatting has to be done before
 * the setter is called. A field that is never set reads as null.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

import android.graphics.Bitmap;

/**
 * What a printed card receipt shows: the logo and signature images and the text of each line.
 */
public class PrinterReceiptVO {

    /**
     * Stored as a reference to the caller's Bitmap, not a copy, so recycling or drawing on that
     * bitmap after setImgLogo changes what this object holds.
     */
    private Bitmap imgLogo;
    /**
     * Like imgLogo, the signature is stored by reference and stays null unless setImgSignature is
     * called.
     */
    private Bitmap imgSignature;
    /**
     * The shop name and address are single strings; nothing here splits them into printer lines.
     */
    private String shopName;
    private String shopAddress;
    /**
     * Date and time are two separate strings set independently; nothing here ties them to a clock
     * or checks their format.
     */
    private String receiptDate;
    private String receiptTime;
    /**
     * Batch and trace numbers are strings, so any leading zeros the caller sets are kept.
     */
    private String batchNumber;
    private String traceNo;
    private String mid;
    private String tid;
    private String transactionID;
    private String transactionType;
    /**
     * Expects a PAN that is already masked, because this class does no masking: whatever string is
     * passed to setMaskedPAN is stored and returned unchanged.
     */
    private String maskedPAN;
    private String paymentEntryType;
    private String cardType;
    private String approvalCode;
    private String rref;
    /**
     * The tvr, tsi and tc values are plain strings in whatever form the caller sets them; nothing
     * here converts them from bytes or checks their length.
     */
    private String tvr;
    private String tsi;
    private String tc;
    private String applicationLabel;
    private String aid;
    private String currency;
    /**
     * The amount is a string, so the decimal places are whatever the caller formatted; the
     * separate currency field is not combined with it here.
     */
    private String authorizedAmount;
    /**
     * cvmType and cvmLabel are independent strings; setting one leaves the other unchanged.
     */
    private String cvmType;
    private String cvmLabel;
    private String cardholderName;
    private String disclaimerLabel;
    private String receiptCopyLabel;
    private String appVersion;

    public Bitmap getImgLogo() {
        return imgLogo;
    }

    /**
     * Accepts null and substitutes no default image.
     */
    public void setImgLogo(Bitmap imgLogo) {
        this.imgLogo = imgLogo;
    }

    public Bitmap getImgSignature() {
        return imgSignature;
    }

    public void setImgSignature(Bitmap imgSignature) {
        this.imgSignature = imgSignature;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getMaskedPAN() {
        return maskedPAN;
    }

    public void setMaskedPAN(String maskedPAN) {
        this.maskedPAN = maskedPAN;
    }

    public String getPaymentEntryType() {
        return paymentEntryType;
    }

    public void setPaymentEntryType(String paymentEntryType) {
        this.paymentEntryType = paymentEntryType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public String getRref() {
        return rref;
    }

    public void setRref(String rref) {
        this.rref = rref;
    }

    public String getTvr() {
        return tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getTsi() {
        return tsi;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAuthorizedAmount() {
        return authorizedAmount;
    }

    public void setAuthorizedAmount(String authorizedAmount) {
        this.authorizedAmount = authorizedAmount;
    }

    public String getCvmType() {
        return cvmType;
    }

    public void setCvmType(String cvmType) {
        this.cvmType = cvmType;
    }

    public String getCvmLabel() {
        return cvmLabel;
    }

    public void setCvmLabel(String cvmLabel) {
        this.cvmLabel = cvmLabel;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getDisclaimerLabel() {
        return disclaimerLabel;
    }

    public void setDisclaimerLabel(String disclaimerLabel) {
        this.disclaimerLabel = disclaimerLabel;
    }

    public String getReceiptCopyLabel() {
        return receiptCopyLabel;
    }

    public void setReceiptCopyLabel(String receiptCopyLabel) {
        this.receiptCopyLabel = receiptCopyLabel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
