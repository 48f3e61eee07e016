/*
 * Holds the values for one run of a reader's on-board EMV kernel, the object
 * IOnBoardKernelMethod.btStartReaderKernelEMVProcess takes. It is a plain mutable holder. No
 * setter checks or converts its value, so an unset string reads as null and an unset int or
 * boolean reads as 0 or false. Amounts, the TSI, host data and the PIN block are all kept as
 * strings, in whatever form the caller sets them.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class PaymentReaderKernelVO {
    private int paymentUserInputTimeout;
    private String amount;
    /**
     * A Boolean wrapper, so it is null until set and getIsUnionPay then returns null; unboxing
     * that result into a boolean without a null check throws a NullPointerException.
     */
    private Boolean isUnionPay;
    /**
     * A primitive, so it reads false until setTrxOnlineApproved is called, unlike isUnionPay,
     * which can be null.
     */
    private boolean trxOnlineApproved;
    private String contactlessCVMType;
    private String tsi;
    private String trxOnlineHostData;
    private String encryptedPinBlock;
    private int onBoardKernelCvmType;
    private String mid;
    private String tid;

    public int getPaymentUserInputTimeout() { return paymentUserInputTimeout; }
    public void setPaymentUserInputTimeout(int paymentUserInputTimeout) { this.paymentUserInputTimeout = paymentUserInputTimeout; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public Boolean getIsUnionPay() { return isUnionPay; }
    public void setIsUnionPay(Boolean isUnionPay) { this.isUnionPay = isUnionPay; }
    public boolean isTrxOnlineApproved() { return trxOnlineApproved; }
    public void setTrxOnlineApproved(boolean trxOnlineApproved) { this.trxOnlineApproved = trxOnlineApproved; }
    public String getContactlessCVMType() { return contactlessCVMType; }
    public void setContactlessCVMType(String contactlessCVMType) { this.contactlessCVMType = contactlessCVMType; }
    public String getTsi() { return tsi; }
    public void setTsi(String tsi) { this.tsi = tsi; }
    public String getTrxOnlineHostData() { return trxOnlineHostData; }
    public void setTrxOnlineHostData(String trxOnlineHostData) { this.trxOnlineHostData = trxOnlineHostData; }
    public String getEncryptedPinBlock() { return encryptedPinBlock; }
    public void setEncryptedPinBlock(String encryptedPinBlock) { this.encryptedPinBlock = encryptedPinBlock; }
    public int getOnBoardKernelCvmType() { return onBoardKernelCvmType; }
    public void setOnBoardKernelCvmType(int onBoardKernelCvmType) { this.onBoardKernelCvmType = onBoardKernelCvmType; }
    public void setMid(String mid) { this.mid = mid; }
    public void setTid(String tid) { this.tid = tid; }
}
