package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponReleaseDAO {
    private String couponCode;
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    private String transactionId;
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    private String amount;
    public void setAmount(String amount) { this.amount = amount; }
    private String netAmount;
    public void setNetAmount(String netAmount) { this.netAmount = netAmount; }
    private String couponType;
    public void setCouponType(String couponType) { this.couponType = couponType; }
    private String couponValue;
    public void setCouponValue(String couponValue) { this.couponValue = couponValue; }
}
