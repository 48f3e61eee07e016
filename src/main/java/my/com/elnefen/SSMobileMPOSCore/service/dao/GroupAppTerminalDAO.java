package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class GroupAppTerminalDAO {
    private String groupName;
    public void setGroupName(String groupName) { this.groupName = groupName; }
    private String groupID;
    public void setGroupID(String groupID) { this.groupID = groupID; }
    private List<AppTerminalDAO> applicationList;
    public void setApplicationList(List<AppTerminalDAO> applicationList) { this.applicationList = applicationList; }
}
