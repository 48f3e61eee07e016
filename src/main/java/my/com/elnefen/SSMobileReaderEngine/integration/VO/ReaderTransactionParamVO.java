/*
 * Holds the transaction values a reader takes before it waits for a card, the object
 * IReaderMethod.waitForCard(Context, ReaderTransactionParamVO) receives. Every value, amounts and
 * codes included, is a string kept as given, and a value that is never set reads as null.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class ReaderTransactionParamVO {
    private String currencyExponent;
    private String currencyCode;
    private String amount;
    private String countryCode;
    private String transactionType;
    private String amountOther;

    public String getCurrencyExponent() { return currencyExponent; }
    public void setCurrencyExponent(String currencyExponent) { this.currencyExponent = currencyExponent; }
    public String getCurrencyCode() { return currencyCode; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCountryCode() { return countryCode; }
    public String getTransactionType() { return transactionType; }
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    public String getAmountOther() { return amountOther; }
}
