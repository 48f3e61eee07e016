/*
 * Carries a transaction request ID; this field is separate from the transactionRequestID field of
 * PaymentDAO.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class TCUploadDAO extends CoreServiceDAO {
    private String transactionRequestID;

    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
}
