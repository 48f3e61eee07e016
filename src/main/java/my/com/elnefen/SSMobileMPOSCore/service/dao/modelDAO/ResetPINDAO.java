/*
 * Adds one email string to the CoreServiceDAO fields, stored and returned as given with no format
 * check.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class ResetPINDAO extends CoreServiceDAO {
    private String email;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
