/*
 * Holds a coupon release's data as strings: coupon code, transaction ID, amount, net amount,
 * coupon type and value, all with setters only. CouponReleaseServiceDAO carries one.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class CouponReleaseDAO {
    private String couponCode;
    private String transactionId;
    /**
     * Amount and net amount are separate strings; nothing here derives one from the other.
     */
    private String amount;
    private String netAmount;
    private String couponType;
    private String couponValue;

    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setNetAmount(String netAmount) { this.netAmount = netAmount; }
    public void setCouponType(String couponType) { this.couponType = couponType; }
    public void setCouponValue(String couponValue) { this.couponValue = couponValue; }
}
