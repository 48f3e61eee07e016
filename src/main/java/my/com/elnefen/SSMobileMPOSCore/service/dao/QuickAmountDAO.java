package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class QuickAmountDAO {
    private String amount;
    public void setAmount(String amount) { this.amount = amount; }
    private String description;
    public void setDescription(String description) { this.description = description; }
}
