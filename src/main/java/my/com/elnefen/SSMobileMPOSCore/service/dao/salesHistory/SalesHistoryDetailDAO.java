package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class SalesHistoryDetailDAO extends CoreServiceDAO {
    private String transactionID;
    public String getTransactionID() { return transactionID; }
    private boolean canVoid;
    public void setCanVoid(boolean canVoid) { this.canVoid = canVoid; }
    private boolean canRefund;
    public void setCanRefund(boolean canRefund) { this.canRefund = canRefund; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private TransactionDetailDAO transactionDetail;
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
    public TransactionDetailDAO getTransactionDetail() { return transactionDetail; }
}
