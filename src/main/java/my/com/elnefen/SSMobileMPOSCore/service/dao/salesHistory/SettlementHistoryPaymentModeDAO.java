package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;


public class SettlementHistoryPaymentModeDAO {
    private String paymentModeId;
    public String getPaymentModeId() { return paymentModeId; }
    private String totalAmount;
    public String getTotalAmount() { return totalAmount; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
