/*
 * Extends the card payment bean with values exchanged with a reader kernel: an encrypted PIN block
 * and its key serial number, the selected merchant and terminal, an encrypted auth response, the
 * online approval flag and host data, CVM settings, card types, a TSI string and a start
 * timestamp. pinKSN is its own field, apart from the KSN inherited through CorePaymentDAO.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv;

import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;

public class PaymentReaderKernelDAO extends PaymentDAO {
    private String encryptedPinBlock;
    public String getEncryptedPinBlock() { return encryptedPinBlock; }
    private String selectedMID;
    public String getSelectedMID() { return selectedMID; }
    private String selectedTID;
    public String getSelectedTID() { return selectedTID; }
    private String encryptedAuthResponse;
    public String getEncryptedAuthResponse() { return encryptedAuthResponse; }
    /**
     * Null until setInitTimestamp runs. That call stores System.currentTimeMillis(), in
     * milliseconds since the Unix epoch, and a second call overwrites the first value.
     */
    private Long initTimestamp;
    /** Stamps the time now as the kernel start. */
    public void setInitTimestamp() { this.initTimestamp = System.currentTimeMillis(); }
    /**
     * An int timeout that reads 0 until set; this class does not fix its unit.
     */
    private int paymentUserInputTimeout;
    public int getPaymentUserInputTimeout() { return paymentUserInputTimeout; }
    public void setPaymentUserInputTimeout(int paymentUserInputTimeout) { this.paymentUserInputTimeout = paymentUserInputTimeout; }
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through here.
     */
    private List<Integer> cardTypeList;
    public void setCardTypeList(List<Integer> cardTypeList) { this.cardTypeList = cardTypeList; }
    private boolean rewardPointTrx;
    public void setRewardPointTrx(boolean rewardPointTrx) { this.rewardPointTrx = rewardPointTrx; }
    private String contactlessCVMType;
    public void setContactlessCVMType(String contactlessCVMType) { this.contactlessCVMType = contactlessCVMType; }
    /**
     * A boxed Integer, so null means unset. It is independent of the string contactlessCVMType.
     */
    private Integer onBoardKernelCvmType;
    public void setOnBoardKernelCvmType(Integer onBoardKernelCvmType) { this.onBoardKernelCvmType = onBoardKernelCvmType; }
    public void setEncryptedPinBlock(String encryptedPinBlock) { this.encryptedPinBlock = encryptedPinBlock; }
    /**
     * Reads false until setTrxOnlineApproved(true), so a bean that never received an online result
     * reads as not approved.
     */
    private boolean trxOnlineApproved;
    public boolean isTrxOnlineApproved() { return trxOnlineApproved; }
    public String getContactlessCVMType() { return contactlessCVMType; }
    public Integer getOnBoardKernelCvmType() { return onBoardKernelCvmType; }
    public void setSelectedMID(String selectedMID) { this.selectedMID = selectedMID; }
    public void setSelectedTID(String selectedTID) { this.selectedTID = selectedTID; }
    public void setEncryptedAuthResponse(String encryptedAuthResponse) { this.encryptedAuthResponse = encryptedAuthResponse; }
    private String trxOnlineHostData;
    public String getTrxOnlineHostData() { return trxOnlineHostData; }
    public void setTrxOnlineHostData(String trxOnlineHostData) { this.trxOnlineHostData = trxOnlineHostData; }
    public void setTrxOnlineApproved(boolean trxOnlineApproved) { this.trxOnlineApproved = trxOnlineApproved; }
    private String tsi;
    public void setTsi(String tsi) { this.tsi = tsi; }
    private String pinKSN;
    public String getPinKSN() { return pinKSN; }
    public void setPinKSN(String pinKSN) { this.pinKSN = pinKSN; }
    public String getTsi() { return tsi; }
}
