/*
 * Wraps a single account identifier string, which is null until assigned.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

public class MCCSAccountDAO {
    private String accountID;

    public String getAccountID() { return accountID; }
}
