/*
 * Adds a text amount to the key serial number and refund flag.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

public class RefundDAO extends CorePaymentDAO {
    private String amount;

    public String getAmount() { return amount; }
}
