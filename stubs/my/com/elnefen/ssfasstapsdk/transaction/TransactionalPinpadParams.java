package my.com.elnefen.ssfasstapsdk.transaction;

import android.text.SpannableString;

/** Stand-in (see SSFasstapSDK): how the PIN pad is shown. */
public final class TransactionalPinpadParams {

    SpannableString spannableFormattedAmount;
    String formattedAmount;
    String currency;
    boolean currencyDisplayBack;
    byte[] panToken;
    int timeout;
    boolean fallbackMode;
    int drawableBtnOKColor;
    int placeholderCount;

    private TransactionalPinpadParams() {
    }

    public static final class Builder {

        private final TransactionalPinpadParams params = new TransactionalPinpadParams();

        public static Builder create() {
            return new Builder();
        }

        public Builder setSpannableFormattedAmount(SpannableString amount) {
            params.spannableFormattedAmount = amount;
            return this;
        }

        public Builder setFormattedAmount(String amount) {
            params.formattedAmount = amount;
            return this;
        }

        public Builder setCurrency(String currency) {
            params.currency = currency;
            return this;
        }

        public Builder setCurrencyDisplayBack(boolean back) {
            params.currencyDisplayBack = back;
            return this;
        }

        public Builder setPanToken(byte[] panToken) {
            params.panToken = panToken;
            return this;
        }

        /** Seconds the PIN pad waits. */
        public Builder setTimeout(int seconds) {
            params.timeout = seconds;
            return this;
        }

        public Builder setFallbackMode(boolean fallbackMode) {
            params.fallbackMode = fallbackMode;
            return this;
        }

        public Builder setDrawableBtnOKColor(int color) {
            params.drawableBtnOKColor = color;
            return this;
        }

        public Builder setPlaceholderCount(int count) {
            params.placeholderCount = count;
            return this;
        }

        public TransactionalPinpadParams build() {
            return params;
        }
    }
}
