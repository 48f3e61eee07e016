package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class QRModeDAO {
    private String QRModeId;
    public void setQRModeId(String QRModeId) { this.QRModeId = QRModeId; }
    private String QRModeValue;
    public void setQRModeValue(String QRModeValue) { this.QRModeValue = QRModeValue; }
}
