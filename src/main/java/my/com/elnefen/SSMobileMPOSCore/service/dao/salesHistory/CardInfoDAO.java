package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;


public class CardInfoDAO {
    private int cardType;
    public int getCardType() { return cardType; }
    private String totalAmount;
    public String getTotalAmount() { return totalAmount; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
