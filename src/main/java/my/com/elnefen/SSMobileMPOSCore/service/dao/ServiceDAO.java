/*
 * Keeps the shared request fields as mutable properties layered on BaseServiceDAO. The service
 * timestamp is fixed when each instance is built; every other field starts at its Java default
 * (null, false or 0) and changes only through this class's setter, which stores the value as
 * given, with no checks or copies.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;

/** Fields every request to the payment host carries: user, tokens, reader and pending reversal IDs, reply MD5. */
public class ServiceDAO extends BaseServiceDAO {
    /**
     * Boxed Long assigned by the field initializer, in milliseconds since the epoch; it marks
     * construction, so a request built early and sent later still carries the construction time.
     */
    private Long serviceTimestamp = System.currentTimeMillis();
    private String userID;
    private String ssoToken;
    /**
     * A primitive long, so an unset value reads as 0 rather than null; no unit conversion happens
     * here.
     */
    private long keyInjectedDateTimeMilis;
    private String tokenL2;
    /**
     * false until setSkipUpdate(true); isSkipUpdate follows the boolean accessor naming.
     */
    private boolean skipUpdate;
    /**
     * Five reversal ID slots follow, each with its own getter and setter; they are independent, so
     * setting one leaves the other four as they were, null if never set.
     */
    private String salesReversalTrxID;
    private String voidReversalTrxID;
    private String refundReversalTrxID;
    private String voidRefundReversalTrxID;
    private String salesCompletionReversalTrxID;
    /**
     * Holds whatever string the caller supplies; no hashing is computed in this class.
     */
    private String MD5Hash;
    /**
     * 0 until setReaderType; this class attaches no meaning to particular values.
     */
    private int readerType;
    private String readerSerialNo;
    private String udid;
    private String developerID;

    public Long getServiceTimestamp() { return serviceTimestamp; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getSsoToken() { return ssoToken; }
    public void setSsoToken(String ssoToken) { this.ssoToken = ssoToken; }
    public void setKeyInjectedDateTimeMilis(long keyInjectedDateTimeMilis) { this.keyInjectedDateTimeMilis = keyInjectedDateTimeMilis; }
    public String getTokenL2() { return tokenL2; }
    public void setTokenL2(String tokenL2) { this.tokenL2 = tokenL2; }
    public boolean isSkipUpdate() { return skipUpdate; }
    public void setSkipUpdate(boolean skipUpdate) { this.skipUpdate = skipUpdate; }
    public String getSalesReversalTrxID() { return salesReversalTrxID; }
    public void setSalesReversalTrxID(String salesReversalTrxID) { this.salesReversalTrxID = salesReversalTrxID; }
    public String getVoidReversalTrxID() { return voidReversalTrxID; }
    public void setVoidReversalTrxID(String voidReversalTrxID) { this.voidReversalTrxID = voidReversalTrxID; }
    public String getRefundReversalTrxID() { return refundReversalTrxID; }
    public void setRefundReversalTrxID(String refundReversalTrxID) { this.refundReversalTrxID = refundReversalTrxID; }
    public String getVoidRefundReversalTrxID() { return voidRefundReversalTrxID; }
    public void setVoidRefundReversalTrxID(String voidRefundReversalTrxID) { this.voidRefundReversalTrxID = voidRefundReversalTrxID; }
    public String getSalesCompletionReversalTrxID() { return salesCompletionReversalTrxID; }
    public void setSalesCompletionReversalTrxID(String salesCompletionReversalTrxID) { this.salesCompletionReversalTrxID = salesCompletionReversalTrxID; }
    public String getMD5Hash() { return MD5Hash; }
    public void setMD5Hash(String MD5Hash) { this.MD5Hash = MD5Hash; }
    public int getReaderType() { return readerType; }
    public void setReaderType(int readerType) { this.readerType = readerType; }
    public String getReaderSerialNo() { return readerSerialNo; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
    public String getUdid() { return udid; }
    public void setUdid(String udid) { this.udid = udid; }
    public String getDeveloperID() { return developerID; }
    public void setDeveloperID(String developerID) { this.developerID = developerID; }
}
