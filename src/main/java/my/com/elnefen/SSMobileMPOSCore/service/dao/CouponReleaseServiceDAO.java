package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponReleaseServiceDAO extends CoreServiceDAO {
    private CouponReleaseDAO couponReleaseDAO;
    public void setCouponReleaseDAO(CouponReleaseDAO couponReleaseDAO) { this.couponReleaseDAO = couponReleaseDAO; }
    private int readerType;
    public int getReaderType() { return readerType; }
    public void setReaderType(int readerType) { this.readerType = readerType; }
}
