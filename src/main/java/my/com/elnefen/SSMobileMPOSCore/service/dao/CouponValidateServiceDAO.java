package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponValidateServiceDAO extends CoreServiceDAO {
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    private String couponValidateDAO;
    public String getCouponValidateDAO() { return couponValidateDAO; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
}
