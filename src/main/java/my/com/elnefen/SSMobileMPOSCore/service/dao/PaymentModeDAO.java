/*
 * Middle level of the payment nesting: one mode with id and value strings, holding a list of
 * QRTypeDAO entries.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class PaymentModeDAO {
    private String paymentModeId;
    private String paymentModeValue;
    /**
     * Null until set; the setter stores the given list reference.
     */
    private List<QRTypeDAO> qrTypeList;

    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public void setPaymentModeValue(String paymentModeValue) { this.paymentModeValue = paymentModeValue; }
    public void setQrTypeList(List<QRTypeDAO> qrTypeList) { this.qrTypeList = qrTypeList; }
}
