/*
 * Describes the start of a QR payment: amount, paymentModeId and itemDesc, plus the QR ID, barcode
 * data, trace number and two timing values.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class QRStartDAO extends CoreServiceDAO {
    private String amount;
    private String paymentModeId;
    private String itemDesc;
    private String qrId;
    private String barcodeData;
    private String traceNo;
    /**
     * qrExpireTime and qrInquiryTime are ints that read 0 until set, and this class does not fix
     * their unit.
     */
    private int qrExpireTime;
    private int qrInquiryTime;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPaymentModeId() { return paymentModeId; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public String getItemDesc() { return itemDesc; }
    public void setQrId(String qrId) { this.qrId = qrId; }
    public void setBarcodeData(String barcodeData) { this.barcodeData = barcodeData; }
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    public void setQrExpireTime(int qrExpireTime) { this.qrExpireTime = qrExpireTime; }
    public void setQrInquiryTime(int qrInquiryTime) { this.qrInquiryTime = qrInquiryTime; }
}
