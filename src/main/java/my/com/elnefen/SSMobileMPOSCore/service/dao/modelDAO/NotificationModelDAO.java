package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.NotificationDAO;
import java.util.ArrayList;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class NotificationModelDAO extends CoreServiceDAO {
    private String itemsPerPage;
    public String getItemsPerPage() { return itemsPerPage; }
    private String pagingNo;
    public String getPagingNo() { return pagingNo; }
    private boolean hasMore;
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
    private ArrayList<NotificationDAO> notificationList;
    public void setNotificationList(ArrayList<NotificationDAO> notificationList) { this.notificationList = notificationList; }
    public ArrayList<NotificationDAO> getNotificationList() { return notificationList; }
    public void setItemsPerPage(String itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    public void setPagingNo(String pagingNo) { this.pagingNo = pagingNo; }
}
