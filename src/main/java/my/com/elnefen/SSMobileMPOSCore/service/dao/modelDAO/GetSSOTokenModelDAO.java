/*
 * Adds one string, userPIN, to the CoreServiceDAO fields, stored and returned as given with no
 * format or length check.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class GetSSOTokenModelDAO extends CoreServiceDAO {
    private String userPIN;

    public String getUserPIN() { return userPIN; }
    public void setUserPIN(String userPIN) { this.userPIN = userPIN; }
}
