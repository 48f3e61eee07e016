/*
 * Pairs an int card type with its total amount as a string; SettlementDetail keeps a list of these
 * for each settlement.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

public class CardInfoDAO {
    private int cardType;
    private String totalAmount;

    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
