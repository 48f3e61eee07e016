/*
 * Pairs a settlement ID with its SettlementDetail breakdown on top of CoreServiceDAO; both have
 * getters and setters and stay null until set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class SettlementDetailDAO extends CoreServiceDAO {
    private String settlementID;
    private SettlementDetail settlementDetail;

    public String getSettlementID() { return settlementID; }
    public void setSettlementID(String settlementID) { this.settlementID = settlementID; }
    public SettlementDetail getSettlementDetail() { return settlementDetail; }
    public void setSettlementDetail(SettlementDetail settlementDetail) { this.settlementDetail = settlementDetail; }
}
