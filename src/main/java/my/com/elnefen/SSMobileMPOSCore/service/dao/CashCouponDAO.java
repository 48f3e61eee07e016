package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CashCouponDAO {
    private String amount;
    public String getAmount() { return amount; }
    private String currencyCode;
    public String getCurrencyCode() { return currencyCode; }
    private String partnerCode;
    public String getPartnerCode() { return partnerCode; }
    private String phone;
    public String getPhone() { return phone; }
    private String terminalAccountId;
    public String getTerminalAccountId() { return terminalAccountId; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public void setPartnerCode(String partnerCode) { this.partnerCode = partnerCode; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setTerminalAccountId(String terminalAccountId) { this.terminalAccountId = terminalAccountId; }
}
