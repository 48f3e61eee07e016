package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;


public class SettlementDAO {
    private String settlementID;
    public void setSettlementID(String settlementID) { this.settlementID = settlementID; }
    private String mid;
    public void setMid(String mid) { this.mid = mid; }
    private String settlementDateTimeMilis;
    public void setSettlementDateTimeMilis(String settlementDateTimeMilis) { this.settlementDateTimeMilis = settlementDateTimeMilis; }
    private String totalAmount;
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public String getSettlementID() { return settlementID; }
}
