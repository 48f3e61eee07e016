package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class DiagnosticDAO extends CoreServiceDAO {
    private String developerID;
    public String getDeveloperID() { return developerID; }
    private String diagnosticInfo;
    public String getDiagnosticInfo() { return diagnosticInfo; }
    public void setDeveloperID(String developerID) { this.developerID = developerID; }
    public void setDiagnosticInfo(String diagnosticInfo) { this.diagnosticInfo = diagnosticInfo; }
}
