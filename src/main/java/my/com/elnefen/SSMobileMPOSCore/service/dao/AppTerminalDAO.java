package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import java.util.ArrayList;

public class AppTerminalDAO {
    private String merchantID;
    public String getMerchantID() { return merchantID; }
    private String terminalID;
    public String getTerminalID() { return terminalID; }
    private ArrayList<EppTierDAO> eppTierList;
    public void setEppTierList(ArrayList<EppTierDAO> eppTierList) { this.eppTierList = eppTierList; }
    public void setMerchantID(String merchantID) { this.merchantID = merchantID; }
    public void setTerminalID(String terminalID) { this.terminalID = terminalID; }
    private String applicationName;
    public void setApplicationName(String applicationName) { this.applicationName = applicationName; }
    private String applicationDescription;
    public void setApplicationDescription(String applicationDescription) { this.applicationDescription = applicationDescription; }
}
