/*
 * Full breakdown of one settlement: the settlement time and mid, totals and counts of transactions
 * and of refunds, and two lists, one per card type and one per payment mode. SettlementDetailDAO
 * wraps it as its settlementDetail.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import java.util.List;

public class SettlementDetail {
    /**
     * The milliseconds are kept as a String, so comparing or sorting by time first needs
     * Long.parseLong, which throws NumberFormatException on non-numeric text.
     */
    private String settlementDateTimeMilis;
    private String settlementID;
    private String totalAmount;
    private int noOfTransaction;
    private String totalRefundedAmount;
    private int noOfRefundedTransaction;
    private String mid;
    /**
     * The setters store both lists by reference, and this class has no getters for them.
     */
    private List<CardInfoDAO> cardTypeList;
    private List<SettlementHistoryPaymentModeDAO> paymentTypeList;

    public String getSettlementDateTimeMilis() { return settlementDateTimeMilis; }
    public void setSettlementDateTimeMilis(String settlementDateTimeMilis) { this.settlementDateTimeMilis = settlementDateTimeMilis; }
    public void setSettlementID(String settlementID) { this.settlementID = settlementID; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public void setNoOfTransaction(int noOfTransaction) { this.noOfTransaction = noOfTransaction; }
    public void setTotalRefundedAmount(String totalRefundedAmount) { this.totalRefundedAmount = totalRefundedAmount; }
    public void setNoOfRefundedTransaction(int noOfRefundedTransaction) { this.noOfRefundedTransaction = noOfRefundedTransaction; }
    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public void setCardTypeList(List<CardInfoDAO> cardTypeList) { this.cardTypeList = cardTypeList; }
    public void setPaymentTypeList(List<SettlementHistoryPaymentModeDAO> paymentTypeList) { this.paymentTypeList = paymentTypeList; }
}
