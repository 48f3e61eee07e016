package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class VoidPaymentModelDAO extends CoreServiceDAO {
    private String transactionID;
    public String getTransactionID() { return transactionID; }
    private boolean isRefund;
    public boolean getIsRefund() { return isRefund; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
}
