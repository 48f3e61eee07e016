package my.com.elnefen.ssfasstapsdk.transaction;

/** Stand-in (see SSFasstapSDK): what one card transaction is for. Amounts are in minor units. */
public final class TransactionalParams {

    String amount;
    String amountOther;
    int waitForUserInputTimeout;
    KernelConfigurationParams kernelConfig = new KernelConfigurationParams();
    boolean debitOptIn;

    private TransactionalParams() {
    }

    public static final class Builder {

        private final TransactionalParams params = new TransactionalParams();

        public static Builder create() {
            return new Builder();
        }

        public Builder setAmount(String amount) {
            params.amount = amount;
            return this;
        }

        public Builder setAmountOther(String amountOther) {
            params.amountOther = amountOther;
            return this;
        }

        /** Seconds to wait for the card. */
        public Builder setWaitForUserInputTimeout(int seconds) {
            params.waitForUserInputTimeout = seconds;
            return this;
        }

        public Builder setKernelConfig(KernelConfigurationParams kernelConfig) {
            params.kernelConfig = kernelConfig;
            return this;
        }

        public Builder setDebitOptIn(boolean debitOptIn) {
            params.debitOptIn = debitOptIn;
            return this;
        }

        public TransactionalParams build() {
            return params;
        }
    }
}
