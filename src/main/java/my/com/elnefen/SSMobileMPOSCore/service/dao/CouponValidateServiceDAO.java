package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponValidateServiceDAO extends CoreServiceDAO {
    private CouponValidateDAO couponValidateDAO;
    public CouponValidateDAO getCouponValidateDAO() { return couponValidateDAO; }
    private int readerType;
    public int getReaderType() { return readerType; }
    public void setReaderType(int readerType) { this.readerType = readerType; }
    public void setCouponValidateDAO(CouponValidateDAO couponValidateDAO) { this.couponValidateDAO = couponValidateDAO; }
}
