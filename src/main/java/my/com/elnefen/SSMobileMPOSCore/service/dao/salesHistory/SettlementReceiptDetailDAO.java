/*
 * One breakdown row of a settlement receipt: a transaction type with its count and amount, plus a
 * void count and void amount held alongside them rather than subtracted.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

public class SettlementReceiptDetailDAO {
    private String transactionType;
    private int transactionCount;
    private String amount;
    private int voidTransactionCount;
    private String voidAmount;

    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    public void setTransactionCount(int transactionCount) { this.transactionCount = transactionCount; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setVoidTransactionCount(int voidTransactionCount) { this.voidTransactionCount = voidTransactionCount; }
    public void setVoidAmount(String voidAmount) { this.voidAmount = voidAmount; }
}
