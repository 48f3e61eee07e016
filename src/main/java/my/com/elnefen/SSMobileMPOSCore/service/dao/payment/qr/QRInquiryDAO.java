/*
 * Carries a QR payment inquiry and its answer: the trace number, QR ID, datetime and payment mode,
 * then the reference number, transaction ID, approval result and transaction detail.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class QRInquiryDAO extends CoreServiceDAO {
    /**
     * traceNo and qrId mirror fields of QRStartDAO, but the two classes share no state, so values
     * set on a QRStartDAO appear here only if copied.
     */
    private String traceNo;
    private String qrId;
    private String datetime;
    private String paymentModeId;
    private String referenceNo;
    private String transactionID;
    /**
     * Uses the same ApplicationResultDAO type as PaymentDAO's appResult, and is null until
     * setApproval stores one.
     */
    private ApplicationResultDAO approval;
    private TransactionDetailDAO transactionDetail;

    public String getTraceNo() { return traceNo; }
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public String getQrId() { return qrId; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public String getReferenceNo() { return referenceNo; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public ApplicationResultDAO getApproval() { return approval; }
    public void setApproval(ApplicationResultDAO approval) { this.approval = approval; }
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
}
