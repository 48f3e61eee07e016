package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;


public class EppPackageDAO {
    private String finalPaymentAmount;
    public void setFinalPaymentAmount(String finalPaymentAmount) { this.finalPaymentAmount = finalPaymentAmount; }
    private String eppTierList;
    public String getEppTierList() { return eppTierList; }
}
