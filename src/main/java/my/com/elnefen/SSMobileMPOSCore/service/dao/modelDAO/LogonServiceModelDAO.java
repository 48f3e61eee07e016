package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class LogonServiceModelDAO extends CoreServiceDAO {
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
}
