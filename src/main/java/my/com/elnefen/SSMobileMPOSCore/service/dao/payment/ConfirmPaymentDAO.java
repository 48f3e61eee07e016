package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class ConfirmPaymentDAO extends CoreServiceDAO {
    private boolean refund;
    public boolean isRefund() { return refund; }
    private String transactionRequestID;
    public String getTransactionRequestID() { return transactionRequestID; }
    private String device;
    public String getDevice() { return device; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    private String itemDesc;
    public String getItemDesc() { return itemDesc; }
    private String longitude;
    public String getLongitude() { return longitude; }
    private String latitude;
    public String getLatitude() { return latitude; }
    private String altitude;
    public String getAltitude() { return altitude; }
    private String receiptURL;
    public void setReceiptURL(String receiptURL) { this.receiptURL = receiptURL; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public String getReceiptURL() { return receiptURL; }
    private TransactionDetailDAO transactionDetail;
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
    public void setDevice(String device) { this.device = device; }
    public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setAltitude(String altitude) { this.altitude = altitude; }
}
