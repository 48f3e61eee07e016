/*
 * Extends CoreServiceDAO with a settlement total (a string amount) and a transaction count; both
 * are set-only, because the class declares no getters.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class CreditSettlementInfoDAO extends CoreServiceDAO {
    private String totalAmount;
    private int totalTransactionCount;

    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public void setTotalTransactionCount(int totalTransactionCount) { this.totalTransactionCount = totalTransactionCount; }
}
