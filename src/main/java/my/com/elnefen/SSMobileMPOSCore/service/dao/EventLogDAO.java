package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class EventLogDAO extends CoreServiceDAO {
    private String datetime;
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public String getDatetime() { return datetime; }
    private String digestValue;
    public void setDigestValue(String digestValue) { this.digestValue = digestValue; }
    private List<EventDAO> events;
    public void setEvents(List<EventDAO> events) { this.events = events; }
    private String shopName;
    public void setShopName(String shopName) { this.shopName = shopName; }
    private String walkInMid;
    public void setWalkInMid(String walkInMid) { this.walkInMid = walkInMid; }
    private String walkInTid;
    public void setWalkInTid(String walkInTid) { this.walkInTid = walkInTid; }
}
