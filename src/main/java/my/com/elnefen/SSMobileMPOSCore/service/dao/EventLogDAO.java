/*
 * Carries an event-log payload on top of the CoreServiceDAO fields: a timestamp string, a digest
 * value, a list of EventDAO entries, a shop name and walk-in identifiers, each stored by a setter
 * without checks.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class EventLogDAO extends CoreServiceDAO {
    private String datetime;
    private String digestValue;
    /**
     * Null, not empty, until setEvents runs, and the setter keeps the caller's list reference
     * rather than a copy.
     */
    private List<EventDAO> events;
    private String shopName;
    private String walkInMid;
    private String walkInTid;

    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public void setDigestValue(String digestValue) { this.digestValue = digestValue; }
    public void setEvents(List<EventDAO> events) { this.events = events; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public void setWalkInMid(String walkInMid) { this.walkInMid = walkInMid; }
    public void setWalkInTid(String walkInTid) { this.walkInTid = walkInTid; }
}
