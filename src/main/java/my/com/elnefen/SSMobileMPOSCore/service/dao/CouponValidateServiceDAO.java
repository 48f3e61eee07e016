package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponValidateServiceDAO extends CoreServiceDAO {
    private String couponValidateDAO;
    public String getCouponValidateDAO() { return couponValidateDAO; }
}
