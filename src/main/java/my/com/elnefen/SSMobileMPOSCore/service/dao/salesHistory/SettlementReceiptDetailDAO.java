package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;


public class SettlementReceiptDetailDAO {
    private String transactionType;
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    private int transactionCount;
    public void setTransactionCount(int transactionCount) { this.transactionCount = transactionCount; }
    private String amount;
    public void setAmount(String amount) { this.amount = amount; }
    private int voidTransactionCount;
    public void setVoidTransactionCount(int voidTransactionCount) { this.voidTransactionCount = voidTransactionCount; }
    private String voidAmount;
    public void setVoidAmount(String voidAmount) { this.voidAmount = voidAmount; }
}
