package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class SettlementDetailDAO extends CoreServiceDAO {
    private String settlementID;
    public String getSettlementID() { return settlementID; }
    private SettlementDetail settlementDetail;
    public SettlementDetail getSettlementDetail() { return settlementDetail; }
    public void setSettlementID(String settlementID) { this.settlementID = settlementID; }
    public void setSettlementDetail(SettlementDetail settlementDetail) { this.settlementDetail = settlementDetail; }
}
