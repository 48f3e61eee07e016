/*
 * Third level of the payment nesting: a QR type tagged with its payment mode id and holding a list
 * of QRModeDAO entries.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class QRTypeDAO {
    private String paymentModeId;
    private String qrType;
    private List<QRModeDAO> QRModeList;

    public void setPaymentModeId(String paymentModeId) { this.paymentModeId = paymentModeId; }
    public void setQrType(String qrType) { this.qrType = qrType; }
    public void setQRModeList(List<QRModeDAO> QRModeList) { this.QRModeList = QRModeList; }
}
