package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class QRTypeDAO {
    private String paymentModeId;
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    private String qrType;
    public void setQrType(String qrType) { this.qrType = qrType; }
    private List<QRModeDAO> QRModeList;
    public void setQRModeList(List<QRModeDAO> QRModeList) { this.QRModeList = QRModeList; }
}
