package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class PaymentModeDAO {
    private String paymentModeId;
    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    private String paymentModeValue;
    public void setPaymentModeValue(String paymentModeValue) { this.paymentModeValue = paymentModeValue; }
    private List<QRTypeDAO> qrTypeList;
    public void setQrTypeList(List<QRTypeDAO> qrTypeList) { this.qrTypeList = qrTypeList; }
}
