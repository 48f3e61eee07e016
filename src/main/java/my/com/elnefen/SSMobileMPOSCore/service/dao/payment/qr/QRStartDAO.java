package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.qr;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class QRStartDAO extends CoreServiceDAO {
    private String amount;
    public String getAmount() { return amount; }
    private String paymentModeId;
    public String getPaymentModeId() { return paymentModeId; }
    private String itemDesc;
    public String getItemDesc() { return itemDesc; }
    private String qrId;
    public void setQrId(String qrId) { this.qrId = qrId; }
    private String barcodeData;
    public void setBarcodeData(String barcodeData) { this.barcodeData = barcodeData; }
    private String traceNo;
    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
    private int qrExpireTime;
    public void setQrExpireTime(int qrExpireTime) { this.qrExpireTime = qrExpireTime; }
    private int qrInquiryTime;
    public void setQrInquiryTime(int qrInquiryTime) { this.qrInquiryTime = qrInquiryTime; }
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public void setAmount(String amount) { this.amount = amount; }
}
