/*
 * Pairs a contactless CVM-required limit with a card type, both plain ints. Neither is
 * range-checked, and both are 0 until set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class ContactlessCVMLimitDAO {
    private int contactlessCvmRequiredLimit;
    private int cardType;

    public void setContactlessCvmRequiredLimit(int contactlessCvmRequiredLimit) { this.contactlessCvmRequiredLimit = contactlessCvmRequiredLimit; }
    public int getContactlessCvmRequiredLimit() { return contactlessCvmRequiredLimit; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public int getCardType() { return cardType; }
}
