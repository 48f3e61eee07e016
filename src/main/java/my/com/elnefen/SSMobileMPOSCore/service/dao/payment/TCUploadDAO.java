package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class TCUploadDAO extends CoreServiceDAO {
    private String transactionRequestID;
    public void setTransactionRequestID(String transactionRequestID) { this.transactionRequestID = transactionRequestID; }
    private String MD5Hash;
    public String getMD5Hash() { return MD5Hash; }
    public void setMD5Hash(String MD5Hash) { this.MD5Hash = MD5Hash; }
    private String udid;
    public void setUdid(String udid) { this.udid = udid; }
    private String readerSerialNo;
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
    private String readerType;
    public void setReaderType(String readerType) { this.readerType = readerType; }
}
