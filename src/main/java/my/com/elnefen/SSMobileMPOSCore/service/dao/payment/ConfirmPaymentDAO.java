/*
 * Carries a payment confirmation on top of the CoreServiceDAO fields: the transaction request id,
 * device, item description, location strings, a receipt URL, a transaction id and a
 * TransactionDetailDAO, plus a refund flag read through isRefund. Each accessor stores or returns
 * a value as given, with no checks.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class ConfirmPaymentDAO extends CoreServiceDAO {
    /**
     * Primitive boolean, false by default; isRefund returns it.
     */
    private boolean refund;
    private String transactionRequestID;
    private String device;
    private String itemDesc;
    /**
     * Longitude, latitude and altitude are kept as strings, so no numeric range check happens
     * here; an out-of-range value passes through unchanged.
     */
    private String longitude;
    private String latitude;
    private String altitude;
    /**
     * Stored and returned as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String receiptURL;
    private String transactionID;
    /**
     * Null until setTransactionDetail; the setter stores the given reference.
     */
    private TransactionDetailDAO transactionDetail;

    public boolean isRefund() { return refund; }
    public String getTransactionRequestID() { return transactionRequestID; }
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    public String getDevice() { return device; }
    public void setDevice(String device) { this.device = device; }
    public String getItemDesc() { return itemDesc; }
    public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getAltitude() { return altitude; }
    public void setAltitude(String altitude) { this.altitude = altitude; }
    public String getReceiptURL() { return receiptURL; }
    public void setReceiptURL(String receiptURL) { this.receiptURL = receiptURL; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public void setTransactionDetail(TransactionDetailDAO transactionDetail) { this.transactionDetail = transactionDetail; }
}
