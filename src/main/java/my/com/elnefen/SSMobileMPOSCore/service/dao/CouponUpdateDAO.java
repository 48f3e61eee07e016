/*
 * Holds a coupon update's data: transaction ID, coupon code, user ID, type and link, whether to
 * send the coupon, and an SMS app ID and password. Every field has a setter only, and
 * CouponUpdateServiceDAO carries one.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class CouponUpdateDAO {
    private String transactionId;
    private String couponCode;
    private String couponUserId;
    private String couponType;
    private String couponLink;
    /**
     * A boxed Boolean stays null when never set, whereas a primitive boolean would read as false.
     */
    private Boolean sendCoupon;
    private String smsAppId;
    private String smsAppPassword;

    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public void setCouponUserId(String couponUserId) { this.couponUserId = couponUserId; }
    public void setCouponType(String couponType) { this.couponType = couponType; }
    public void setCouponLink(String couponLink) { this.couponLink = couponLink; }
    public void setSendCoupon(Boolean sendCoupon) { this.sendCoupon = sendCoupon; }
    public void setSmsAppId(String smsAppId) { this.smsAppId = smsAppId; }
    public void setSmsAppPassword(String smsAppPassword) { this.smsAppPassword = smsAppPassword; }
}
