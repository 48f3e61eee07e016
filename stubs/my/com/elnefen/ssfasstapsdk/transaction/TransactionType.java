package my.com.elnefen.ssfasstapsdk.transaction;

/** Stand-in (see SSFasstapSDK): the EMV transaction type (tag 9C) a transaction runs as. */
public enum TransactionType {
    PURCHASE("00"), CASH("01"), PURCHASE_WITH_CASHBACK("09"), REFUND("20");

    private final String value;

    TransactionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The type whose 9C value is given, or null for none. */
    public static TransactionType fromValue(String value) {
        for (TransactionType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
