package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class GetSSOTokenModelDAO extends CoreServiceDAO {
    private String developerID;
    public String getDeveloperID() { return developerID; }
    private String MD5Hash;
    public String getMD5Hash() { return MD5Hash; }
    public void setDeveloperID(String developerID) { this.developerID = developerID; }
    private String userPIN;
    public String getUserPIN() { return userPIN; }
    public void setUserPIN(String userPIN) { this.userPIN = userPIN; }
}
