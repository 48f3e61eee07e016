package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;

public class QRScanDAO extends CoreServiceDAO {
    private String refundTrxID;
    public String getRefundTrxID() { return refundTrxID; }
    private String amount;
    public String getAmount() { return amount; }
    private String paymentModeId;
    public String getPaymentModeId() { return paymentModeId; }
    private String itemDesc;
    public String getItemDesc() { return itemDesc; }
    private String qrId;
    public String getQrId() { return qrId; }
    private String datetime;
    public String getDatetime() { return datetime; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    private String referenceNo;
    public String getReferenceNo() { return referenceNo; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    private ApplicationResultDAO approval;
    public void setApproval(ApplicationResultDAO approval) { this.approval = approval; }
    public ApplicationResultDAO getApproval() { return approval; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    private TransactionDetailDAO transactionDetail;
    public TransactionDetailDAO getTransactionDetail() { return transactionDetail; }
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
}
