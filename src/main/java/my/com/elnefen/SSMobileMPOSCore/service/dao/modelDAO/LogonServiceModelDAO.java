/*
 * Wraps one LogonModelDAO in a CoreServiceDAO subtype; the getter returns the stored object
 * itself, or null before the setter runs.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class LogonServiceModelDAO extends CoreServiceDAO {
    private LogonModelDAO logonModelDAO;
    public LogonModelDAO getLogonModelDAO() { return logonModelDAO; }
    public void setLogonModelDAO(LogonModelDAO logonModelDAO) { this.logonModelDAO = logonModelDAO; }
}
