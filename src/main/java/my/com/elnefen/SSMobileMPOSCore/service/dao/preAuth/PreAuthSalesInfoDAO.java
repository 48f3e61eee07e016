package my.com.elnefen.SSMobileMPOSCore.service.dao.preAuth;


public class PreAuthSalesInfoDAO {
    private String preAuthTransactionDate;
    public void setPreAuthTransactionDate(String preAuthTransactionDate) { this.preAuthTransactionDate = preAuthTransactionDate; }
    private String preAuthTransactionTime;
    public String getPreAuthTransactionTime() { return preAuthTransactionTime; }
    private String preAuthAmount;
    public String getPreAuthAmount() { return preAuthAmount; }
    private String preAuthSalesDescription;
    public String getPreAuthSalesDescription() { return preAuthSalesDescription; }
    public String getPreAuthTransactionDate() { return preAuthTransactionDate; }
    public void setPreAuthTransactionTime(String preAuthTransactionTime) { this.preAuthTransactionTime = preAuthTransactionTime; }
    public void setPreAuthAmount(String preAuthAmount) { this.preAuthAmount = preAuthAmount; }
    public void setPreAuthSalesDescription(String preAuthSalesDescription) { this.preAuthSalesDescription = preAuthSalesDescription; }
}
