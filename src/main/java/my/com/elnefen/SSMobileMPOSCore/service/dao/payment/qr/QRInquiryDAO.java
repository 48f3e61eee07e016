package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class QRInquiryDAO extends CoreServiceDAO {
    private String traceNo;
    public String getTraceNo() { return traceNo; }
    private String qrId;
    public String getQrId() { return qrId; }
    private String datetime;
    public String getDatetime() { return datetime; }
    private String paymentModeId;
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    private String referenceNo;
    public String getReferenceNo() { return referenceNo; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private ApplicationResultDAO approval;
    public void setApproval(ApplicationResultDAO approval) { this.approval = approval; }
    private TransactionDetailDAO transactionDetail;
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
    public ApplicationResultDAO getApproval() { return approval; }
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
}
