package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class ReaderTransactionParamVO {
    private String currencyExponent;
    public String getCurrencyExponent() { return currencyExponent; }
    public void setCurrencyExponent(String currencyExponent) { this.currencyExponent = currencyExponent; }
    private String currencyCode;
    public String getCurrencyCode() { return currencyCode; }
    private String amount;
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    private String countryCode;
    public String getCountryCode() { return countryCode; }
    private String transactionType;
    public String getTransactionType() { return transactionType; }
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    private String amountOther;
    public String getAmountOther() { return amountOther; }
}
