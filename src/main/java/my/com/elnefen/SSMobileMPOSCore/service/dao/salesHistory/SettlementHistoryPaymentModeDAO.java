/*
 * One payment mode's total within a settlement, listed in SettlementDetail's paymentTypeList; the
 * ID and the amount are both strings with getters and setters.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

public class SettlementHistoryPaymentModeDAO {
    private String paymentModeId;
    private String totalAmount;

    public String getPaymentModeId() { return paymentModeId; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
