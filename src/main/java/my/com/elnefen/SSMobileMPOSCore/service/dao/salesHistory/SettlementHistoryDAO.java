/*
 * Pages through settlements: itemsPerPage and pagingNo are strings, hasMore is set-only, and
 * settlementList holds the SettlementDAO rows.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.ArrayList;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class SettlementHistoryDAO extends CoreServiceDAO {
    private String itemsPerPage;
    private String pagingNo;
    private boolean hasMore;
    /**
     * The field is typed as ArrayList rather than List, so the setter needs an ArrayList; the
     * getter returns the stored list itself, which is null until set.
     */
    private ArrayList<SettlementDAO> settlementList;

    public String getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(String itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    public String getPagingNo() { return pagingNo; }
    public void setPagingNo(String pagingNo) { this.pagingNo = pagingNo; }
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
    public ArrayList<SettlementDAO> getSettlementList() { return settlementList; }
    public void setSettlementList(ArrayList<SettlementDAO> settlementList) { this.settlementList = settlementList; }
}
