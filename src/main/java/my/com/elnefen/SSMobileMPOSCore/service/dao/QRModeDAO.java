/*
 * Leaf of the payment nesting: a QR mode id and value, both strings, set without checks.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class QRModeDAO {
    private String QRModeId;
    private String QRModeValue;

    public void setQRModeId(String QRModeId) { this.QRModeId = QRModeId; }
    public void setQRModeValue(String QRModeValue) { this.QRModeValue = QRModeValue; }
}
