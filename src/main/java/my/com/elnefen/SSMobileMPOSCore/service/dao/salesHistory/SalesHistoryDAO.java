package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class SalesHistoryDAO extends CoreServiceDAO {
    private boolean qr;
    public boolean isQr() { return qr; }
    private boolean NETS;
    public boolean isNETS() { return NETS; }
    private String searchString;
    public String getSearchString() { return searchString; }
    private boolean preAuth;
    public boolean isPreAuth() { return preAuth; }
    private List<TransactionDAO> transactionList;
    public void setTransactionList(List<TransactionDAO> transactionList) { this.transactionList = transactionList; }
    private String batchNo;
    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }
    private boolean hasMore;
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
    private boolean canVoid;
    public void setCanVoid(boolean canVoid) { this.canVoid = canVoid; }
    private boolean canRefund;
    public void setCanRefund(boolean canRefund) { this.canRefund = canRefund; }
    private boolean canSettle;
    public void setCanSettle(boolean canSettle) { this.canSettle = canSettle; }
    private int totalTransactionCount;
    public void setTotalTransactionCount(int totalTransactionCount) { this.totalTransactionCount = totalTransactionCount; }
    private String totalAmount;
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
