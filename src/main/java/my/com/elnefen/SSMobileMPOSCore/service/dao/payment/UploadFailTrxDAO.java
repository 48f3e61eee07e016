package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class UploadFailTrxDAO extends CoreServiceDAO {
    private boolean asyncProcess;
    public void setAsyncProcess(boolean asyncProcess) { this.asyncProcess = asyncProcess; }
    private String MD5Hash;
    public String getMD5Hash() { return MD5Hash; }
    private String udid;
    public String getUdid() { return udid; }
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    private String readerType;
    public String getReaderType() { return readerType; }
    public void setMD5Hash(String MD5Hash) { this.MD5Hash = MD5Hash; }
    public void setUdid(String udid) { this.udid = udid; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
    public void setReaderType(String readerType) { this.readerType = readerType; }
}
