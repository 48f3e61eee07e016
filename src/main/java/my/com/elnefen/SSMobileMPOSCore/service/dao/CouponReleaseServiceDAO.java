package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponReleaseServiceDAO extends CoreServiceDAO {
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    private CouponReleaseDAO couponReleaseDAO;
    public void setCouponReleaseDAO(CouponReleaseDAO couponReleaseDAO) { this.couponReleaseDAO = couponReleaseDAO; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
}
