package my.com.elnefen.SSMobileMPOSCore.service.dao;

import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;


public class ServiceDAO extends BaseServiceDAO {
    private Long serviceTimestamp = System.currentTimeMillis();
    public Long getServiceTimestamp() { return serviceTimestamp; }
    private String userID;
    public String getUserID() { return userID; }
    private String ssoToken;
    public void setSsoToken(String ssoToken) { this.ssoToken = ssoToken; }
    private long keyInjectedDateTimeMilis;
    public void setKeyInjectedDateTimeMilis(long keyInjectedDateTimeMilis) { this.keyInjectedDateTimeMilis = keyInjectedDateTimeMilis; }
    private String tokenL2;
    public void setTokenL2(String tokenL2) { this.tokenL2 = tokenL2; }
    private boolean skipUpdate;
    public boolean isSkipUpdate() { return skipUpdate; }
    public void setUserID(String userID) { this.userID = userID; }
    public void setSkipUpdate(boolean skipUpdate) { this.skipUpdate = skipUpdate; }
    public String getTokenL2() { return tokenL2; }
    public String getSsoToken() { return ssoToken; }
    private String salesReversalTrxID;
    public String getSalesReversalTrxID() { return salesReversalTrxID; }
    public void setSalesReversalTrxID(String salesReversalTrxID) { this.salesReversalTrxID = salesReversalTrxID; }
    private String voidReversalTrxID;
    public String getVoidReversalTrxID() { return voidReversalTrxID; }
    public void setVoidReversalTrxID(String voidReversalTrxID) { this.voidReversalTrxID = voidReversalTrxID; }
    private String refundReversalTrxID;
    public String getRefundReversalTrxID() { return refundReversalTrxID; }
    public void setRefundReversalTrxID(String refundReversalTrxID) { this.refundReversalTrxID = refundReversalTrxID; }
    private String voidRefundReversalTrxID;
    public String getVoidRefundReversalTrxID() { return voidRefundReversalTrxID; }
    public void setVoidRefundReversalTrxID(String voidRefundReversalTrxID) { this.voidRefundReversalTrxID = voidRefundReversalTrxID; }
    private String salesCompletionReversalTrxID;
    public String getSalesCompletionReversalTrxID() { return salesCompletionReversalTrxID; }
    public void setSalesCompletionReversalTrxID(String salesCompletionReversalTrxID) { this.salesCompletionReversalTrxID = salesCompletionReversalTrxID; }
    private String MD5Hash;
    public String getMD5Hash() { return MD5Hash; }
    public void setMD5Hash(String MD5Hash) { this.MD5Hash = MD5Hash; }
    private int readerType;
    public void setReaderType(int readerType) { this.readerType = readerType; }
    public int getReaderType() { return readerType; }
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
    private String udid;
    public void setUdid(String udid) { this.udid = udid; }
    public String getUdid() { return udid; }
    private String developerID;
    public String getDeveloperID() { return developerID; }
    public void setDeveloperID(String developerID) { this.developerID = developerID; }
}
