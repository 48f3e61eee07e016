package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class RegistrationDAO extends CoreServiceDAO {
    private String developerID;
    public String getDeveloperID() { return developerID; }
    private boolean newUser;
    public void setNewUser(boolean newUser) { this.newUser = newUser; }
    public void setDeveloperID(String developerID) { this.developerID = developerID; }
}
