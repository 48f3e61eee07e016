package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

import java.util.ArrayList;

public class CouponValidateDAO {
    private String transactionId;
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    private String maxDiscountAmount;
    public void setMaxDiscountAmount(String maxDiscountAmount) { this.maxDiscountAmount = maxDiscountAmount; }
    private String minDiscountAmount;
    public void setMinDiscountAmount(String minDiscountAmount) { this.minDiscountAmount = minDiscountAmount; }
    private String couponCode;
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    private String couponType;
    public void setCouponType(String couponType) { this.couponType = couponType; }
    private String description;
    public void setDescription(String description) { this.description = description; }
    private String discountAmount;
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    private String roundingAdjustment;
    public void setRoundingAdjustment(String roundingAdjustment) { this.roundingAdjustment = roundingAdjustment; }
    private String couponValue;
    public void setCouponValue(String couponValue) { this.couponValue = couponValue; }
    public String getCouponValue() { return couponValue; }
    private String netAmount;
    public void setNetAmount(String netAmount) { this.netAmount = netAmount; }
    private String questionCode;
    public void setQuestionCode(String questionCode) { this.questionCode = questionCode; }
    private String question;
    public void setQuestion(String question) { this.question = question; }
    private String answerType;
    public void setAnswerType(String answerType) { this.answerType = answerType; }
    private List<String> paymentOptions;
    public void setPaymentOptions(List<String> paymentOptions) { this.paymentOptions = paymentOptions; }
    private String amount;
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCouponCode() { return couponCode; }
    private String promoCode;
    public String getPromoCode() { return promoCode; }
    public void setPromoCode(String promoCode) { this.promoCode = promoCode; }
}
