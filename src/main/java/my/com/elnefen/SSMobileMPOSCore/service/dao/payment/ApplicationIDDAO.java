/*
 * Describes one card application on top of the EMVTransactionDAO fields: selectedAID, a preferred
 * name, an application label, aidICC and a description, all strings stored as given.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.EMVTransactionDAO;

public class ApplicationIDDAO extends EMVTransactionDAO {
    /**
     * selectedAID and aidICC are separate fields; setting one does not fill the other.
     */
    private String selectedAID;
    /**
     * preferredName and applicationLabel are stored independently, so a caller choosing a display
     * name must pick between them and handle either being null.
     */
    private String preferredName;
    private String applicationLabel;
    private String aidICC;
    private String strDescription;

    public void setSelectedAID(String selectedAID) { this.selectedAID = selectedAID; }
    public void setPreferredName(String preferredName) { this.preferredName = preferredName; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public void setAidICC(String aidICC) { this.aidICC = aidICC; }
    public void setStrDescription(String strDescription) { this.strDescription = strDescription; }
    public String getPreferredName() { return preferredName; }
    public String getApplicationLabel() { return applicationLabel; }
    public String getAidICC() { return aidICC; }
    public String getStrDescription() { return strDescription; }
}
