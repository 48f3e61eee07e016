package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponUpdateServiceDAO extends CoreServiceDAO {
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
}
