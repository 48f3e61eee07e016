package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class ContactlessCVMLimitVO {
    private int cardType;
    private int contactlessCvmRequiredLimit;

    public int getCardType() { return cardType; }
    public int getContactlessCvmRequiredLimit() { return contactlessCvmRequiredLimit; }
}
