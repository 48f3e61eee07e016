package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.Map;

public class NotificationDAO {
    private int notificationTypeId;
    public void setNotificationTypeId(int notificationTypeId) { this.notificationTypeId = notificationTypeId; }
    private String notificationDateTimeMilis;
    public void setNotificationDateTimeMilis(String notificationDateTimeMilis) { this.notificationDateTimeMilis = notificationDateTimeMilis; }
    private String notificationTitle;
    public void setNotificationTitle(String notificationTitle) { this.notificationTitle = notificationTitle; }
    private String notificationMessage;
    public void setNotificationMessage(String notificationMessage) { this.notificationMessage = notificationMessage; }
    private Map<String,String> data;
    public void setData(Map<String,String> data) { this.data = data; }
}
