/*
 * Carries one transaction ID together with its TransactionDetailDAO and the void and refund
 * permission flags, on top of CoreServiceDAO.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class SalesHistoryDetailDAO extends CoreServiceDAO {
    private String transactionID;
    /**
     * canVoid and canRefund have setters only; the nested TransactionDetailDAO keeps its own
     * voidAllowed flag, which is set separately.
     */
    private boolean canVoid;
    private boolean canRefund;
    private TransactionDetailDAO transactionDetail;

    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public void setCanVoid(boolean canVoid) { this.canVoid = canVoid; }
    public void setCanRefund(boolean canRefund) { this.canRefund = canRefund; }
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
    public TransactionDetailDAO getTransactionDetail() { return transactionDetail; }
}
