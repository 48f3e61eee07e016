/*
 * Groups the fields of a QR scan payment on top of the CoreServiceDAO fields: amount, payment
 * mode, item description, QR id, time, reference number and transaction id as strings, plus an
 * ApplicationResultDAO approval and a TransactionDetailDAO. Its fields largely mirror QRRefundDAO,
 * but the two classes share no code beyond their base, so a change to one isn't picked up by the
 * other.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;

public class QRScanDAO extends CoreServiceDAO {
    private String refundTrxID;
    private String amount;
    private String paymentModeId;
    private String itemDesc;
    private String qrId;
    private String datetime;
    private String referenceNo;
    private String transactionID;
    /**
     * Null until setApproval; getApproval returns the stored object itself, so changes made
     * through it affect this instance.
     */
    private ApplicationResultDAO approval;

    public String getRefundTrxID() { return refundTrxID; }
    public String getAmount() { return amount; }
    public String getPaymentModeId() { return paymentModeId; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public String getItemDesc() { return itemDesc; }
    public String getQrId() { return qrId; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public String getReferenceNo() { return referenceNo; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public ApplicationResultDAO getApproval() { return approval; }
    public void setApproval(ApplicationResultDAO approval) { this.approval = approval; }
    /**
     * Null until setTransactionDetail; the getter returns the same object the setter stored.
     */
    private TransactionDetailDAO transactionDetail;
    public TransactionDetailDAO getTransactionDetail() { return transactionDetail; }
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
}
