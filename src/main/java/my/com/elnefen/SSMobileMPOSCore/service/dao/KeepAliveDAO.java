package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class KeepAliveDAO extends CoreServiceDAO {
    private String developerID;
    public String getDeveloperID() { return developerID; }
    private boolean isDiagnosticNeeded;
    public void setIsDiagnosticNeeded(boolean isDiagnosticNeeded) { this.isDiagnosticNeeded = isDiagnosticNeeded; }
    public void setDeveloperID(String developerID) { this.developerID = developerID; }
}
