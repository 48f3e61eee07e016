/*
 * Extends the card payment bean with the response side of APDU exchanges: a single response, a
 * response crypto string and a list of response APDUs. It also holds amountOther, trxType,
 * cvmType, reward-point and PIN-bypass flags, a PIN verification response, and the selected
 * merchant, terminal and account.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUCryptoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUDAO;
import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUResponseDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;

public class EMVTransactionDAO extends PaymentDAO {
    /**
     * APDURS is an APDUResponseDAO, while APDURSList holds APDUDAO entries. The two have different
     * shapes, and nothing here keeps them in step.
     */
    private APDUResponseDAO APDURS;
    private String APDURSCryptoString;
    private List<APDUDAO> APDURSList;
    /**
     * Unlike the inherited string amount, amountOther and trxType are ints and read 0 until set.
     */
    private int amountOther;
    private int trxType;
    private String cvmType;
    private boolean rewardPointTrx;
    private boolean bypassPin;
    private String pinVerificationResponse;
    /**
     * Private to this class, so these do not overwrite the MID and TID inherited from PaymentDAO.
     */
    private String selectedMID;
    private String selectedTID;
    private String selectedAccount;

    public void setAPDURS(APDUResponseDAO APDURS) { this.APDURS = APDURS; }
    public void setAPDURSCryptoString(String APDURSCryptoString) { this.APDURSCryptoString = APDURSCryptoString; }
    public void setAPDURSList(List<APDUDAO> APDURSList) { this.APDURSList = APDURSList; }
    public void setAmountOther(int amountOther) { this.amountOther = amountOther; }
    public void setTrxType(int trxType) { this.trxType = trxType; }
    public void setCvmType(String cvmType) { this.cvmType = cvmType; }
    public void setRewardPointTrx(boolean rewardPointTrx) { this.rewardPointTrx = rewardPointTrx; }
    public void setBypassPin(boolean bypassPin) { this.bypassPin = bypassPin; }
    public void setPinVerificationResponse(String pinVerificationResponse) { this.pinVerificationResponse = pinVerificationResponse; }
    public void setSelectedMID(String selectedMID) { this.selectedMID = selectedMID; }
    public void setSelectedTID(String selectedTID) { this.selectedTID = selectedTID; }
    public void setSelectedAccount(String selectedAccount) { this.selectedAccount = selectedAccount; }
}
