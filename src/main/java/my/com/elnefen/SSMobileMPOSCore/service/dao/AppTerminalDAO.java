/*
 * Carries one merchant and terminal ID pair with its EPP tier list, application name and
 * description. A list of these is what coreServiceHandlerDoMIDSelection hands over for choosing.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import java.util.ArrayList;

public class AppTerminalDAO {
    private String merchantID;
    private String terminalID;
    /**
     * The setter stores the caller's ArrayList itself, so later changes to that list show here.
     */
    private ArrayList<EppTierDAO> eppTierList;
    private String applicationName;
    private String applicationDescription;

    public String getMerchantID() { return merchantID; }
    public void setMerchantID(String merchantID) { this.merchantID = merchantID; }
    public String getTerminalID() { return terminalID; }
    public void setTerminalID(String terminalID) { this.terminalID = terminalID; }
    public void setEppTierList(ArrayList<EppTierDAO> eppTierList) { this.eppTierList = eppTierList; }
    public void setApplicationName(String applicationName) { this.applicationName = applicationName; }
    public void setApplicationDescription(String applicationDescription) { this.applicationDescription = applicationDescription; }
}
