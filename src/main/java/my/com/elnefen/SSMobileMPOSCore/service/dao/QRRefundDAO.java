package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;

public class QRRefundDAO extends CoreServiceDAO {
    private String refundTrxID;
    public String getRefundTrxID() { return refundTrxID; }
    private String amount;
    public String getAmount() { return amount; }
    private String qrId;
    public void setQrId(String qrId) { this.qrId = qrId; }
    private String traceNo;
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    private String datetime;
    public String getDatetime() { return datetime; }
    private String paymentModeId;
    public String getPaymentModeId() { return paymentModeId; }
    public String getTraceNo() { return traceNo; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public String getQrId() { return qrId; }
    public String getTransactionID() { return transactionID; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    private String transactionRequestID;
    public String getTransactionRequestID() { return transactionRequestID; }
    private ApplicationResultDAO approval;
    public void setApproval(ApplicationResultDAO approval) { this.approval = approval; }
    private TransactionDetailDAO transactionDetail;
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
    public ApplicationResultDAO getApproval() { return approval; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
}
