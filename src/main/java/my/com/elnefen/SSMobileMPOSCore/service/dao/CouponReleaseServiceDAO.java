/*
 * Carries one CouponReleaseDAO as a CoreServiceDAO, alongside the SDK flag; it has a setter only.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class CouponReleaseServiceDAO extends CoreServiceDAO {
    private CouponReleaseDAO couponReleaseDAO;

    public void setCouponReleaseDAO(CouponReleaseDAO couponReleaseDAO) { this.couponReleaseDAO = couponReleaseDAO; }
}
