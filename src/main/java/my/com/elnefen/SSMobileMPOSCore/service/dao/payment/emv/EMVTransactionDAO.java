package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUCryptoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUDAO;
import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu.APDUResponseDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;


public class EMVTransactionDAO extends PaymentDAO {
    private APDUResponseDAO APDURS;
    public void setAPDURS(APDUResponseDAO APDURS) { this.APDURS = APDURS; }
    private String APDURSCryptoString;
    public void setAPDURSCryptoString(String APDURSCryptoString) { this.APDURSCryptoString = APDURSCryptoString; }
    private List<APDUDAO> APDURSList;
    public void setAPDURSList(List<APDUDAO> APDURSList) { this.APDURSList = APDURSList; }
    private int amountOther;
    public void setAmountOther(int amountOther) { this.amountOther = amountOther; }
    private int trxType;
    public void setTrxType(int trxType) { this.trxType = trxType; }
    private String cvmType;
    public void setCvmType(String cvmType) { this.cvmType = cvmType; }
    private boolean rewardPointTrx;
    public void setRewardPointTrx(boolean rewardPointTrx) { this.rewardPointTrx = rewardPointTrx; }
    private boolean bypassPin;
    public void setBypassPin(boolean bypassPin) { this.bypassPin = bypassPin; }
    private String pinVerificationResponse;
    public void setPinVerificationResponse(String pinVerificationResponse) { this.pinVerificationResponse = pinVerificationResponse; }
    private String selectedMID;
    public void setSelectedMID(String selectedMID) { this.selectedMID = selectedMID; }
    private String selectedTID;
    public void setSelectedTID(String selectedTID) { this.selectedTID = selectedTID; }
    private String selectedAccount;
    public void setSelectedAccount(String selectedAccount) { this.selectedAccount = selectedAccount; }
}
