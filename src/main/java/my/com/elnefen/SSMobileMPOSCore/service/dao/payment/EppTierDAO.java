package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;


public class EppTierDAO {
    private String planCode;
    public String getPlanCode() { return planCode; }
    private int term;
    public int getTerm() { return term; }
    public void setPlanCode(String planCode) { this.planCode = planCode; }
    public void setTerm(int term) { this.term = term; }
    private String installAmount;
    public void setInstallAmount(String installAmount) { this.installAmount = installAmount; }
}
