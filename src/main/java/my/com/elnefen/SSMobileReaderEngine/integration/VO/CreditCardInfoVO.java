/*
 * Carries what a card read yields: holder name, PAN, application label, AID, card type and track 2
 * fields. Each is null until its setter runs. CreditCardHandler.parseMagStripeData fills only the
 * PAN and the track 2 map.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

import java.util.Map;

public class CreditCardInfoVO {
    private String cardHolderName;
    private String primaryAcctNo;
    private String applicationLabel;
    private String aidICC;
    private String cardType;
    /**
     * Track 2 fields by key. From parseMagStripeData it holds EXPIRY_DATE and SERVICE_CODE, each
     * mapped to null when the data after the separator is too short. The map is stored as given,
     * not copied.
     */
    private Map<String, String> dictTrack2;

    public String getCardHolderName() { return cardHolderName; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getPrimaryAcctNo() { return primaryAcctNo; }
    public void setPrimaryAcctNo(String primaryAcctNo) { this.primaryAcctNo = primaryAcctNo; }
    public String getApplicationLabel() { return applicationLabel; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public String getAidICC() { return aidICC; }
    public String getCardType() { return cardType; }
    public Map<String, String> getDictTrack2() { return dictTrack2; }
    public void setDictTrack2(Map<String, String> dictTrack2) { this.dictTrack2 = dictTrack2; }
    public void setAidICC(String aidICC) { this.aidICC = aidICC; }
    public void setCardType(String cardType) { this.cardType = cardType; }
}
