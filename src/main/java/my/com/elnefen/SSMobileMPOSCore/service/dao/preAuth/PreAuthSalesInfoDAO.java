/*
 * Holds a pre-authorisation's date, time, amount and description as plain strings, each with a
 * getter and setter; TransactionDetailDAO carries one in its preAuthSalesInfo field.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.preAuth;

public class PreAuthSalesInfoDAO {
    private String preAuthTransactionDate;
    private String preAuthTransactionTime;
    /**
     * The amount is a String rather than a number, so no scale or rounding is applied here; any
     * formatting or arithmetic happens in the code that reads it.
     */
    private String preAuthAmount;
    private String preAuthSalesDescription;

    public String getPreAuthTransactionDate() { return preAuthTransactionDate; }
    public void setPreAuthTransactionDate(String preAuthTransactionDate) { this.preAuthTransactionDate = preAuthTransactionDate; }
    public String getPreAuthTransactionTime() { return preAuthTransactionTime; }
    public void setPreAuthTransactionTime(String preAuthTransactionTime) { this.preAuthTransactionTime = preAuthTransactionTime; }
    public String getPreAuthAmount() { return preAuthAmount; }
    public void setPreAuthAmount(String preAuthAmount) { this.preAuthAmount = preAuthAmount; }
    public String getPreAuthSalesDescription() { return preAuthSalesDescription; }
    public void setPreAuthSalesDescription(String preAuthSalesDescription) { this.preAuthSalesDescription = preAuthSalesDescription; }
}
