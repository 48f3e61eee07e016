/*
 * Groups the fields of a QR refund on top of the CoreServiceDAO fields: amount, QR id, trace
 * number, time, payment mode and two transaction identifiers, all strings, plus an
 * ApplicationResultDAO approval and a TransactionDetailDAO. Because amounts, times and ids are
 * strings, any formatting or parsing is left to the caller.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;

public class QRRefundDAO extends CoreServiceDAO {
    private String refundTrxID;
    /**
     * A string, so no arithmetic or rounding happens here; whatever text setAmount receives is
     * what getAmount returns.
     */
    private String amount;
    private String qrId;
    private String traceNo;
    private String datetime;
    private String paymentModeId;
    /**
     * ApplicationResultDAO has its own transactionID and transactionRequestID fields; nothing here
     * keeps those in step with these, so a caller copying between them must do so explicitly.
     */
    private String transactionID;
    private String transactionRequestID;
    /**
     * Null until setApproval; its status field, a StatusDAO, holds a code and a message string.
     */
    private ApplicationResultDAO approval;
    private TransactionDetailDAO transactionDetail;

    public String getRefundTrxID() { return refundTrxID; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getQrId() { return qrId; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    public String getTraceNo() { return traceNo; }
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public String getPaymentModeId() { return paymentModeId; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public String getTransactionRequestID() { return transactionRequestID; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    public ApplicationResultDAO getApproval() { return approval; }
    public void setApproval(ApplicationResultDAO approval) { this.approval = approval; }
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
}
