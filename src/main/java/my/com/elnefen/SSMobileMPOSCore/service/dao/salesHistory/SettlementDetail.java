package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.List;

public class SettlementDetail {
    private String settlementDateTimeMilis;
    public void setSettlementDateTimeMilis(String settlementDateTimeMilis) { this.settlementDateTimeMilis = settlementDateTimeMilis; }
    private String settlementID;
    public void setSettlementID(String settlementID) { this.settlementID = settlementID; }
    private String totalAmount;
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    private int noOfTransaction;
    public void setNoOfTransaction(int noOfTransaction) { this.noOfTransaction = noOfTransaction; }
    private String totalRefundedAmount;
    public void setTotalRefundedAmount(String totalRefundedAmount) { this.totalRefundedAmount = totalRefundedAmount; }
    private int noOfRefundedTransaction;
    public void setNoOfRefundedTransaction(int noOfRefundedTransaction) { this.noOfRefundedTransaction = noOfRefundedTransaction; }
    private String mid;
    public void setMid(String mid) { this.mid = mid; }
    private List<CardInfoDAO> cardTypeList;
    public void setCardTypeList(List<CardInfoDAO> cardTypeList) { this.cardTypeList = cardTypeList; }
    private List<SettlementHistoryPaymentModeDAO> paymentTypeList;
    public void setPaymentTypeList(List<SettlementHistoryPaymentModeDAO> paymentTypeList) { this.paymentTypeList = paymentTypeList; }
    public String getMid() { return mid; }
    public String getSettlementDateTimeMilis() { return settlementDateTimeMilis; }
    public String getTotalAmount() { return totalAmount; }
}
