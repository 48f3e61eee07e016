/*
 * Holds a coupon validation's data. It covers the transaction ID, discount bounds and amount,
 * coupon code, type, value and description, rounding adjustment and net amount. It also has a
 * question with its code and answer type, payment options, an amount and a promo code. All amounts
 * are strings, so nothing is computed or checked here. Only couponValue, amount, couponCode and
 * promoCode can be read back; the other fields have setters only.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

import java.util.ArrayList;

public class CouponValidateDAO {
    private String transactionId;
    private String maxDiscountAmount;
    private String minDiscountAmount;
    private String couponCode;
    private String couponType;
    private String description;
    private String discountAmount;
    private String roundingAdjustment;
    private String couponValue;
    private String netAmount;
    private String questionCode;
    private String question;
    private String answerType;
    /**
     * The setter stores the caller's list itself, so later changes to that list show here.
     */
    private List<String> paymentOptions;

    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public void setMaxDiscountAmount(String maxDiscountAmount) { this.maxDiscountAmount = maxDiscountAmount; }
    public void setMinDiscountAmount(String minDiscountAmount) { this.minDiscountAmount = minDiscountAmount; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public void setCouponType(String couponType) { this.couponType = couponType; }
    public void setDescription(String description) { this.description = description; }
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    public void setRoundingAdjustment(String roundingAdjustment) { this.roundingAdjustment = roundingAdjustment; }
    public String getCouponValue() { return couponValue; }
    public void setCouponValue(String couponValue) { this.couponValue = couponValue; }
    public void setNetAmount(String netAmount) { this.netAmount = netAmount; }
    public void setQuestionCode(String questionCode) { this.questionCode = questionCode; }
    public void setQuestion(String question) { this.question = question; }
    public void setAnswerType(String answerType) { this.answerType = answerType; }
    public void setPaymentOptions(List<String> paymentOptions) { this.paymentOptions = paymentOptions; }
    /**
     * amount is its own field; no relation to discountAmount or netAmount is kept or checked.
     */
    private String amount;
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCouponCode() { return couponCode; }
    /**
     * promoCode is separate from couponCode; neither is set from the other.
     */
    private String promoCode;
    public String getPromoCode() { return promoCode; }
    public void setPromoCode(String promoCode) { this.promoCode = promoCode; }
}
