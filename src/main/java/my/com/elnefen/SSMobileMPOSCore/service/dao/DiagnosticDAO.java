/*
 * A CoreServiceDAO that carries one diagnostic text string.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class DiagnosticDAO extends CoreServiceDAO {
    private String diagnosticInfo;

    public String getDiagnosticInfo() { return diagnosticInfo; }
    public void setDiagnosticInfo(String diagnosticInfo) { this.diagnosticInfo = diagnosticInfo; }
}
