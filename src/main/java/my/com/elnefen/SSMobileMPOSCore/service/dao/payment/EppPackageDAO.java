package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import java.util.List;


public class EppPackageDAO {
    private String finalPaymentAmount;
    public void setFinalPaymentAmount(String finalPaymentAmount) { this.finalPaymentAmount = finalPaymentAmount; }
    private List<EppTierDAO> eppTierList;
    public List<EppTierDAO> getEppTierList() { return eppTierList; }
}
