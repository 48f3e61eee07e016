/*
 * Records available points and the original amount as strings, for the reward-point transaction
 * that PaymentDAO references.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

public class RewardPointTransactionDAO {
    private String availablePoints;
    private String originalAmount;

    public void setAvailablePoints(String availablePoints) { this.availablePoints = availablePoints; }
    public void setOriginalAmount(String originalAmount) { this.originalAmount = originalAmount; }
}
