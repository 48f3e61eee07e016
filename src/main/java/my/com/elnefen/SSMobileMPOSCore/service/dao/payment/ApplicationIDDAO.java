package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.EMVTransactionDAO;


public class ApplicationIDDAO extends EMVTransactionDAO {
    private String selectedAID;
    public void setSelectedAID(String selectedAID) { this.selectedAID = selectedAID; }
}
