/*
 * Carries the inputs of one transaction call, built through the nested Builder because the
 * constructor is private. The Builder holds a single instance from the start, and each setter
 * writes straight into it.
 */
package my.com.elnefen.ssmpossdk.transaction;

/** What one transaction call is for. The amount is a decimal string such as "10.50". */
public class MPOSTransactionParams {
    private String referenceNumber;
    private String amount;
    private String signature;
    private String mposTransactionID;

    /**
     * Private, so Builder is the only way to get an instance.
     */
    private MPOSTransactionParams() {
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getAmount() {
        return amount;
    }

    /** The signature image, Base64. */
    public String getSignature() {
        return signature;
    }

    public String getMPOSTransactionID() {
        return mposTransactionID;
    }

    public static class Builder {
        /**
         * Created once per Builder, so every setter call and every build() on the same Builder
         * share this one object.
         */
        private final MPOSTransactionParams params = new MPOSTransactionParams();

        public static Builder create() {
            return new Builder();
        }

        public Builder setReferenceNumber(String referenceNumber) {
            params.referenceNumber = referenceNumber;
            return this;
        }

        public Builder setAmount(String amount) {
            params.amount = amount;
            return this;
        }

        public Builder setSignature(String signature) {
            params.signature = signature;
            return this;
        }

        public Builder setMPOSTransactionID(String transactionID) {
            params.mposTransactionID = transactionID;
            return this;
        }

        /**
         * Returns the same object each time, not a copy, so setters called after build() still
         * change the params already returned.
         */
        public MPOSTransactionParams build() {
            return params;
        }
    }
}
