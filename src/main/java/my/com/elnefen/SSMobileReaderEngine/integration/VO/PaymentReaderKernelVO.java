package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class PaymentReaderKernelVO {
    private int paymentUserInputTimeout;
    public int getPaymentUserInputTimeout() { return paymentUserInputTimeout; }
    private String amount;
    public String getAmount() { return amount; }
    private Boolean isUnionPay;
    public Boolean getIsUnionPay() { return isUnionPay; }
    private boolean trxOnlineApproved;
    public void setTrxOnlineApproved(boolean trxOnlineApproved) { this.trxOnlineApproved = trxOnlineApproved; }
    private String contactlessCVMType;
    public void setContactlessCVMType(String contactlessCVMType) { this.contactlessCVMType = contactlessCVMType; }
    private String tsi;
    public void setTsi(String tsi) { this.tsi = tsi; }
    private String trxOnlineHostData;
    public void setTrxOnlineHostData(String trxOnlineHostData) { this.trxOnlineHostData = trxOnlineHostData; }
    private String encryptedPinBlock;
    public void setEncryptedPinBlock(String encryptedPinBlock) { this.encryptedPinBlock = encryptedPinBlock; }
    private int onBoardKernelCvmType;
    public void setOnBoardKernelCvmType(int onBoardKernelCvmType) { this.onBoardKernelCvmType = onBoardKernelCvmType; }
    public String getTrxOnlineHostData() { return trxOnlineHostData; }
    public String getEncryptedPinBlock() { return encryptedPinBlock; }
    public int getOnBoardKernelCvmType() { return onBoardKernelCvmType; }
    public String getContactlessCVMType() { return contactlessCVMType; }
    public void setAmount(String amount) { this.amount = amount; }
    private String mid;
    public void setMid(String mid) { this.mid = mid; }
    private String tid;
    public void setTid(String tid) { this.tid = tid; }
    public void setPaymentUserInputTimeout(int paymentUserInputTimeout) { this.paymentUserInputTimeout = paymentUserInputTimeout; }
    public void setIsUnionPay(Boolean isUnionPay) { this.isUnionPay = isUnionPay; }
    public boolean isTrxOnlineApproved() { return trxOnlineApproved; }
    public String getTsi() { return tsi; }
}
