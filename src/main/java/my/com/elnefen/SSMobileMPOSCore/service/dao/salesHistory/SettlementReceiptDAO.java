package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.List;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class SettlementReceiptDAO extends CoreServiceDAO {
    private String receiptDate;
    public void setReceiptDate(String receiptDate) { this.receiptDate = receiptDate; }
    private String receiptTime;
    public void setReceiptTime(String receiptTime) { this.receiptTime = receiptTime; }
    private String totalAmount;
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    private int totalTransactionCount;
    public void setTotalTransactionCount(int totalTransactionCount) { this.totalTransactionCount = totalTransactionCount; }
    private String totalQRSaleAmount;
    public void setTotalQRSaleAmount(String totalQRSaleAmount) { this.totalQRSaleAmount = totalQRSaleAmount; }
    private int totalQRSaleCount;
    public void setTotalQRSaleCount(int totalQRSaleCount) { this.totalQRSaleCount = totalQRSaleCount; }
    private String totalVoidedAmount;
    public void setTotalVoidedAmount(String totalVoidedAmount) { this.totalVoidedAmount = totalVoidedAmount; }
    private int totalVoidedTransactionCount;
    public void setTotalVoidedTransactionCount(int totalVoidedTransactionCount) { this.totalVoidedTransactionCount = totalVoidedTransactionCount; }
    private String totalQRVoidAmount;
    public void setTotalQRVoidAmount(String totalQRVoidAmount) { this.totalQRVoidAmount = totalQRVoidAmount; }
    private int totalQRVoidCount;
    public void setTotalQRVoidCount(int totalQRVoidCount) { this.totalQRVoidCount = totalQRVoidCount; }
    private String totalQRPendingAmount;
    public void setTotalQRPendingAmount(String totalQRPendingAmount) { this.totalQRPendingAmount = totalQRPendingAmount; }
    private int totalQRPendingCount;
    public void setTotalQRPendingCount(int totalQRPendingCount) { this.totalQRPendingCount = totalQRPendingCount; }
    private String shopName;
    public void setShopName(String shopName) { this.shopName = shopName; }
    private List<SettlementReceiptDetailDAO> settlementDetailList;
    public void setSettlementDetailList(List<SettlementReceiptDetailDAO> settlementDetailList) { this.settlementDetailList = settlementDetailList; }
}
