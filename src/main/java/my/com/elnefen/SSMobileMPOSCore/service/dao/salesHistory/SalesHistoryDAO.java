/*
 * Carries a sales history query and its answer on top of CoreServiceDAO. The qr, NETS and preAuth
 * flags and the search string can only be read here, through getters. The transaction list, batch
 * number, hasMore, permission flags and totals can only be written, through setters.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class SalesHistoryDAO extends CoreServiceDAO {
    private boolean qr;
    private boolean NETS;
    private String searchString;
    private boolean preAuth;
    /**
     * The setter stores the caller's list reference, not a copy, so later changes to that list
     * show through this object; the list is null until set.
     */
    private List<TransactionDAO> transactionList;
    private String batchNo;
    private boolean hasMore;
    private boolean canVoid;
    private boolean canRefund;
    private boolean canSettle;
    private int totalTransactionCount;
    private String totalAmount;

    public boolean isQr() { return qr; }
    public boolean isNETS() { return NETS; }
    public String getSearchString() { return searchString; }
    public boolean isPreAuth() { return preAuth; }
    public void setTransactionList(List<TransactionDAO> transactionList) { this.transactionList = transactionList; }
    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
    public void setCanVoid(boolean canVoid) { this.canVoid = canVoid; }
    public void setCanRefund(boolean canRefund) { this.canRefund = canRefund; }
    public void setCanSettle(boolean canSettle) { this.canSettle = canSettle; }
    public void setTotalTransactionCount(int totalTransactionCount) { this.totalTransactionCount = totalTransactionCount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
