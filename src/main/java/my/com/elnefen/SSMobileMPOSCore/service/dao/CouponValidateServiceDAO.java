/*
 * Carries one CouponValidateDAO inside a CoreServiceDAO, with a getter and setter, so the
 * validation data goes with the SDK flag.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class CouponValidateServiceDAO extends CoreServiceDAO {
    private CouponValidateDAO couponValidateDAO;

    public CouponValidateDAO getCouponValidateDAO() { return couponValidateDAO; }
    public void setCouponValidateDAO(CouponValidateDAO couponValidateDAO) { this.couponValidateDAO = couponValidateDAO; }
}
