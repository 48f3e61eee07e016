/*
 * One row of a settlement history list, held in SettlementHistoryDAO's settlementList. All values
 * are strings, including the time in milliseconds, and only the settlement ID can be read back.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

public class SettlementDAO {
    private String settlementID;
    private String mid;
    private String settlementDateTimeMilis;
    private String totalAmount;

    public void setSettlementID(String settlementID) { this.settlementID = settlementID; }
    public void setMid(String mid) { this.mid = mid; }
    public void setSettlementDateTimeMilis(String settlementDateTimeMilis) { this.settlementDateTimeMilis = settlementDateTimeMilis; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public String getSettlementID() { return settlementID; }
}
