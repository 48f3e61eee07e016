/*
 * Wraps one CashCouponDAO in a CoreServiceDAO, so the coupon data travels with the SDK flag.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class CashCouponServiceDAO extends CoreServiceDAO {
    private CashCouponDAO cashCouponDAO;

    public CashCouponDAO getCashCouponDAO() { return cashCouponDAO; }
    public void setCashCouponDAO(CashCouponDAO cashCouponDAO) { this.cashCouponDAO = cashCouponDAO; }
}
