/*
 * Holds a refund flag and a transaction ID. Because it extends CoreServiceDAO, this refund field
 * is separate from CorePaymentDAO's.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class QuickChipCompletionDAO extends CoreServiceDAO {
    private boolean refund;
    private String transactionID;

    public boolean isRefund() { return refund; }
    public String getTransactionID() { return transactionID; }
}
