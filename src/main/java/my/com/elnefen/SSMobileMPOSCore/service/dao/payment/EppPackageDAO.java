package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

public class EppPackageDAO {
    private String finalPaymentAmount;
    private String eppTierList;

    public void setFinalPaymentAmount(String finalPaymentAmount) { this.finalPaymentAmount = finalPaymentAmount; }
    public String getEppTierList() { return eppTierList; }
}
