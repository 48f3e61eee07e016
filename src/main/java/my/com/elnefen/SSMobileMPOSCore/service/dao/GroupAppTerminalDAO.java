/*
 * Names and identifies one group of AppTerminalDAO entries; each setter stores its value as given.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class GroupAppTerminalDAO {
    private String groupName;
    private String groupID;
    /**
     * Null until set; the setter keeps the caller's list itself, not a copy.
     */
    private List<AppTerminalDAO> applicationList;

    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public void setApplicationList(List<AppTerminalDAO> applicationList) { this.applicationList = applicationList; }
}
