package my.com.elnefen.ssfasstapsdk.transaction;

import java.util.LinkedHashMap;

/**
 * Stand-in (see SSFasstapSDK): the terminal's settings for the contactless kernels. The CVM
 * limits are in minor units, keyed by card type bit (0: every other card).
 */
public final class KernelConfigurationParams {

    LinkedHashMap<Integer, Long> terminalCVMLimit = new LinkedHashMap<>();
    String terminalCountryCode;
    String transactionCurrencyCode;
    String transactionCurrencyExponent = "2";
    TransactionType transactionType = TransactionType.PURCHASE;

    public void setTerminalCVMLimit(LinkedHashMap<Integer, Long> terminalCVMLimit) {
        this.terminalCVMLimit = terminalCVMLimit;
    }

    public void setTerminalCountryCode(String terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public void setTransactionCurrencyExponent(String transactionCurrencyExponent) {
        this.transactionCurrencyExponent = transactionCurrencyExponent;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType == null ? TransactionType.PURCHASE : transactionType;
    }
}
