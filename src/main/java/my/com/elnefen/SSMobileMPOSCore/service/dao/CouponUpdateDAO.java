package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponUpdateDAO {
    private String transactionId;
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    private String couponCode;
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    private String couponUserId;
    public void setCouponUserId(String couponUserId) { this.couponUserId = couponUserId; }
    private String couponType;
    public void setCouponType(String couponType) { this.couponType = couponType; }
    private String couponLink;
    public void setCouponLink(String couponLink) { this.couponLink = couponLink; }
    private Boolean sendCoupon;
    public void setSendCoupon(Boolean sendCoupon) { this.sendCoupon = sendCoupon; }
    private String smsAppId;
    public void setSmsAppId(String smsAppId) { this.smsAppId = smsAppId; }
    private String smsAppPassword;
    public void setSmsAppPassword(String smsAppPassword) { this.smsAppPassword = smsAppPassword; }
}
