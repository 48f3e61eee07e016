/*
 * Holds one page of notifications on top of the CoreServiceDAO fields: paging inputs, a more-pages
 * flag and the list of NotificationDAO entries.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.NotificationDAO;
import java.util.ArrayList;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class NotificationModelDAO extends CoreServiceDAO {
    /**
     * Page size and page number are strings, so nothing here parses them or checks that they are
     * positive; page arithmetic must convert them first.
     */
    private String itemsPerPage;
    private String pagingNo;
    private boolean hasMore;
    /**
     * Declared as ArrayList, so the setter needs that concrete type; null until set.
     */
    private ArrayList<NotificationDAO> notificationList;

    public String getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(String itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    public String getPagingNo() { return pagingNo; }
    public void setPagingNo(String pagingNo) { this.pagingNo = pagingNo; }
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
    public ArrayList<NotificationDAO> getNotificationList() { return notificationList; }
    public void setNotificationList(ArrayList<NotificationDAO> notificationList) { this.notificationList = notificationList; }
}
