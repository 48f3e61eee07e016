/*
 * Adds one boolean, newUser, to the CoreServiceDAO fields; it is false until setNewUser(true).
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class RegistrationDAO extends CoreServiceDAO {
    private boolean newUser;

    public void setNewUser(boolean newUser) { this.newUser = newUser; }
}
