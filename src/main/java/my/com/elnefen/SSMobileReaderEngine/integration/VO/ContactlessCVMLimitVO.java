/*
 * Pairs a card type code with its contactless CVM required limit. Both are fixed at construction
 * and have only getters, so an instance cannot change after it is built.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class ContactlessCVMLimitVO {
    private int cardType;
    private int contactlessCvmRequiredLimit;

    public ContactlessCVMLimitVO(int cardType, int contactlessCvmRequiredLimit) {
        this.cardType = cardType;
        this.contactlessCvmRequiredLimit = contactlessCvmRequiredLimit;
    }

    public int getCardType() { return cardType; }
    public int getContactlessCvmRequiredLimit() { return contactlessCvmRequiredLimit; }
}
