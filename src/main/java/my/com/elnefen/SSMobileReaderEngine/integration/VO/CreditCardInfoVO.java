package my.com.elnefen.SSMobileReaderEngine.integration.VO;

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
    private String dictTrack2;
    public String getDictTrack2() { return dictTrack2; }
}
