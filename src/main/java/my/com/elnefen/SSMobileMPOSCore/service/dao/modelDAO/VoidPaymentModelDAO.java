/*
 * Adds a transaction id and a refund flag to the CoreServiceDAO fields; getIsRefund returns the
 * flag, which is false by default.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class VoidPaymentModelDAO extends CoreServiceDAO {
    private String transactionID;
    private boolean isRefund;

    public String getTransactionID() { return transactionID; }
    public boolean getIsRefund() { return isRefund; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
}
