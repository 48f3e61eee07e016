package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;


public class RewardPointTransactionDAO {
    private String availablePoints;
    public void setAvailablePoints(String availablePoints) { this.availablePoints = availablePoints; }
    private String originalAmount;
    public void setOriginalAmount(String originalAmount) { this.originalAmount = originalAmount; }
}
