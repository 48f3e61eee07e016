package my.com.elnefen.SSMobileReaderEngine.integration.VO;

import java.util.Map;

public class CreditCardInfoVO {
    private String cardHolderName;
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    private String primaryAcctNo;
    public void setPrimaryAcctNo(String primaryAcctNo) { this.primaryAcctNo = primaryAcctNo; }
    private String applicationLabel;
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public String getPrimaryAcctNo() { return primaryAcctNo; }
    public String getCardHolderName() { return cardHolderName; }
    public String getApplicationLabel() { return applicationLabel; }
    private String aidICC;
    public String getAidICC() { return aidICC; }
    private String cardType;
    public String getCardType() { return cardType; }
    private Map<String, String> dictTrack2;
    public Map<String, String> getDictTrack2() { return dictTrack2; }
    public void setDictTrack2(Map<String, String> dictTrack2) { this.dictTrack2 = dictTrack2; }
    public void setAidICC(String aidICC) { this.aidICC = aidICC; }
    public void setCardType(String cardType) { this.cardType = cardType; }
}
