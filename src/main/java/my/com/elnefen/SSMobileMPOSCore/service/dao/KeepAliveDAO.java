/*
 * Adds one flag to the CoreServiceDAO fields, false until setIsDiagnosticNeeded(true).
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class KeepAliveDAO extends CoreServiceDAO {
    private boolean isDiagnosticNeeded;

    public void setIsDiagnosticNeeded(boolean isDiagnosticNeeded) { this.isDiagnosticNeeded = isDiagnosticNeeded; }
}
