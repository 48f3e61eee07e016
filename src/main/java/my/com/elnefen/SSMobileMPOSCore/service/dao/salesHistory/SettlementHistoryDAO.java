package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.ArrayList;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class SettlementHistoryDAO extends CoreServiceDAO {
    private String itemsPerPage;
    public String getItemsPerPage() { return itemsPerPage; }
    private String pagingNo;
    public String getPagingNo() { return pagingNo; }
    private boolean hasMore;
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
    private ArrayList<SettlementDAO> settlementList;
    public void setSettlementList(ArrayList<SettlementDAO> settlementList) { this.settlementList = settlementList; }
    public ArrayList<SettlementDAO> getSettlementList() { return settlementList; }
    public void setItemsPerPage(String itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    public void setPagingNo(String pagingNo) { this.pagingNo = pagingNo; }
}
