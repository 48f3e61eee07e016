package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponUpdateServiceDAO extends CoreServiceDAO {
    private int readerType;
    public int getReaderType() { return readerType; }
    public void setReaderType(int readerType) { this.readerType = readerType; }
    private CouponUpdateDAO couponUpdateDAO;
    public CouponUpdateDAO getCouponUpdateDAO() { return couponUpdateDAO; }
    public void setCouponUpdateDAO(CouponUpdateDAO couponUpdateDAO) { this.couponUpdateDAO = couponUpdateDAO; }
}
