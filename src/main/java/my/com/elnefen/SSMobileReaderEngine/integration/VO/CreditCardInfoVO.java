package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class CreditCardInfoVO {
    private String cardHolderName;
    private String primaryAcctNo;
    private String applicationLabel;
    private String aidICC;
    private String cardType;
    private String dictTrack2;

    public String getCardHolderName() { return cardHolderName; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getPrimaryAcctNo() { return primaryAcctNo; }
    public void setPrimaryAcctNo(String primaryAcctNo) { this.primaryAcctNo = primaryAcctNo; }
    public String getApplicationLabel() { return applicationLabel; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public String getAidICC() { return aidICC; }
    public String getCardType() { return cardType; }
    public String getDictTrack2() { return dictTrack2; }
}
