/*
 * Describes one installment tier: a plan code, a term held as an int that reads 0 until set, and
 * an installment amount kept as text.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

public class EppTierDAO {
    private String planCode;
    private int term;
    private String installAmount;

    public String getPlanCode() { return planCode; }
    public void setPlanCode(String planCode) { this.planCode = planCode; }
    public int getTerm() { return term; }
    public void setTerm(int term) { this.term = term; }
    public void setInstallAmount(String installAmount) { this.installAmount = installAmount; }
}
