/*
 * Describes one notification: an int type id, a time string, a title, a message and a
 * string-to-string data map, each stored by a plain setter.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.Map;

public class NotificationDAO {
    private int notificationTypeId;
    /**
     * Kept as a String, so no parsing or range check happens here.
     */
    private String notificationDateTimeMilis;
    private String notificationTitle;
    private String notificationMessage;
    /**
     * Null until set; the setter keeps the caller's map reference.
     */
    private Map<String,String> data;

    public void setNotificationTypeId(int notificationTypeId) { this.notificationTypeId = notificationTypeId; }
    public void setNotificationDateTimeMilis(String notificationDateTimeMilis) { this.notificationDateTimeMilis = notificationDateTimeMilis; }
    public void setNotificationTitle(String notificationTitle) { this.notificationTitle = notificationTitle; }
    public void setNotificationMessage(String notificationMessage) { this.notificationMessage = notificationMessage; }
    public void setData(Map<String,String> data) { this.data = data; }
}
