package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.EMVTransactionDAO;


public class ApplicationIDDAO extends EMVTransactionDAO {
    private String selectedAID;
    public void setSelectedAID(String selectedAID) { this.selectedAID = selectedAID; }
    private String preferredName;
    public void setPreferredName(String preferredName) { this.preferredName = preferredName; }
    private String applicationLabel;
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    private String aidICC;
    public void setAidICC(String aidICC) { this.aidICC = aidICC; }
    private String strDescription;
    public void setStrDescription(String strDescription) { this.strDescription = strDescription; }
    public String getPreferredName() { return preferredName; }
    public String getApplicationLabel() { return applicationLabel; }
    public String getAidICC() { return aidICC; }
    public String getStrDescription() { return strDescription; }
}
