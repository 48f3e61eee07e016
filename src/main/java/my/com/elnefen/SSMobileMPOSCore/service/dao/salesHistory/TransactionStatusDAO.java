/*
 * Holds a reference number and a transaction request ID together with a TransactionDetailDAO, on
 * top of CoreServiceDAO; all three fields have getters and setters and are null until set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class TransactionStatusDAO extends CoreServiceDAO {
    private String referenceNo;
    private TransactionDetailDAO transactionDetail;
    private String transactionRequestID;

    public String getReferenceNo() { return referenceNo; }
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    public TransactionDetailDAO getTransactionDetail() { return transactionDetail; }
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
    public String getTransactionRequestID() { return transactionRequestID; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
}
