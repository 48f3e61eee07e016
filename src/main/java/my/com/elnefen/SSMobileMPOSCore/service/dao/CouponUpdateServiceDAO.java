/*
 * Carries one CouponUpdateDAO inside a CoreServiceDAO, with a getter and setter, so the update
 * data goes with the SDK flag.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class CouponUpdateServiceDAO extends CoreServiceDAO {
    private CouponUpdateDAO couponUpdateDAO;
    public CouponUpdateDAO getCouponUpdateDAO() { return couponUpdateDAO; }
    public void setCouponUpdateDAO(CouponUpdateDAO couponUpdateDAO) { this.couponUpdateDAO = couponUpdateDAO; }
}
