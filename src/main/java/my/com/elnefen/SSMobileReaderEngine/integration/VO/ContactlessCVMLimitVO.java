package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class ContactlessCVMLimitVO {
    private int cardType;
    public int getCardType() { return cardType; }
    private int contactlessCvmRequiredLimit;
    public int getContactlessCvmRequiredLimit() { return contactlessCvmRequiredLimit; }
}
