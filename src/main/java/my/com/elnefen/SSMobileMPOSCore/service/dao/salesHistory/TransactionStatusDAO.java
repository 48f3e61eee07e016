package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class TransactionStatusDAO extends CoreServiceDAO {
    private String referenceNo;
    public String getReferenceNo() { return referenceNo; }
    private TransactionDetailDAO transactionDetail;
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
    public TransactionDetailDAO getTransactionDetail() { return transactionDetail; }
    private String transactionRequestID;
    public String getTransactionRequestID() { return transactionRequestID; }
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
}
