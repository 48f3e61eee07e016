/*
 * Holds the figures for a settlement receipt: its date, time and shop name, the overall total and
 * count, separate QR sale, void and pending totals, and a breakdown by transaction type in
 * settlementDetailList. It extends CoreServiceDAO and declares setters only.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class SettlementReceiptDAO extends CoreServiceDAO {
    private String receiptDate;
    private String receiptTime;
    /**
     * Each total is a String amount paired with an int count, for example totalQRSaleAmount with
     * totalQRSaleCount; the class does not check that an amount and its count agree.
     */
    private String totalAmount;
    private int totalTransactionCount;
    private String totalQRSaleAmount;
    private int totalQRSaleCount;
    private String totalVoidedAmount;
    private int totalVoidedTransactionCount;
    private String totalQRVoidAmount;
    private int totalQRVoidCount;
    private String totalQRPendingAmount;
    private int totalQRPendingCount;
    private String shopName;
    /**
     * The breakdown rows are SettlementReceiptDetailDAO items. The setter keeps the given list
     * reference, so a list passed in is shared with the caller and should not be reused for
     * another receipt.
     */
    private List<SettlementReceiptDetailDAO> settlementDetailList;

    public void setReceiptDate(String receiptDate) { this.receiptDate = receiptDate; }
    public void setReceiptTime(String receiptTime) { this.receiptTime = receiptTime; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public void setTotalTransactionCount(int totalTransactionCount) { this.totalTransactionCount = totalTransactionCount; }
    public void setTotalQRSaleAmount(String totalQRSaleAmount) { this.totalQRSaleAmount = totalQRSaleAmount; }
    public void setTotalQRSaleCount(int totalQRSaleCount) { this.totalQRSaleCount = totalQRSaleCount; }
    public void setTotalVoidedAmount(String totalVoidedAmount) { this.totalVoidedAmount = totalVoidedAmount; }
    public void setTotalVoidedTransactionCount(int totalVoidedTransactionCount) { this.totalVoidedTransactionCount = totalVoidedTransactionCount; }
    public void setTotalQRVoidAmount(String totalQRVoidAmount) { this.totalQRVoidAmount = totalQRVoidAmount; }
    public void setTotalQRVoidCount(int totalQRVoidCount) { this.totalQRVoidCount = totalQRVoidCount; }
    public void setTotalQRPendingAmount(String totalQRPendingAmount) { this.totalQRPendingAmount = totalQRPendingAmount; }
    public void setTotalQRPendingCount(int totalQRPendingCount) { this.totalQRPendingCount = totalQRPendingCount; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public void setSettlementDetailList(List<SettlementReceiptDetailDAO> settlementDetailList) { this.settlementDetailList = settlementDetailList; }
}
