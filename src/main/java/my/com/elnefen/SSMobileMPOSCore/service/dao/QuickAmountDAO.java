/*
 * Pairs an amount string with a description string; both are stored as given and are null until
 * set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class QuickAmountDAO {
    private String amount;
    private String description;

    public void setAmount(String amount) { this.amount = amount; }
    public void setDescription(String description) { this.description = description; }
}
