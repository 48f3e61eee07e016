/*
 * Holds a cash coupon request's fields as strings: amount, currency code, partner code, phone and
 * terminal account ID, each with a plain getter and setter. CashCouponServiceDAO carries one of
 * these.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class CashCouponDAO {
    /**
     * The amount is text, so nothing here parses, rounds or checks it.
     */
    private String amount;
    private String currencyCode;
    private String partnerCode;
    private String phone;
    private String terminalAccountId;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public String getPartnerCode() { return partnerCode; }
    public void setPartnerCode(String partnerCode) { this.partnerCode = partnerCode; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getTerminalAccountId() { return terminalAccountId; }
    public void setTerminalAccountId(String terminalAccountId) { this.terminalAccountId = terminalAccountId; }
}
