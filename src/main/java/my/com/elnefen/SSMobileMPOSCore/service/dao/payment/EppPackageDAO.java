/*
 * Holds an installment package: a final payment amount kept as text and the list of tiers it
 * offers.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import java.util.List;

public class EppPackageDAO {
    private String finalPaymentAmount;
    private List<EppTierDAO> eppTierList;

    public void setFinalPaymentAmount(String finalPaymentAmount) { this.finalPaymentAmount = finalPaymentAmount; }
    public List<EppTierDAO> getEppTierList() { return eppTierList; }
}
