package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** Card schemes, with the numeric id the host uses. */
public enum CardType {
    CardTypeUnknown(-1, "Unknown"),
    CardTypeVisa(0, "Visa"),
    CardTypeMaster(1, "Mastercard"),
    CardTypeAmex(2, "American Express"),
    CardTypeJcb(3, "JCB"),
    CardTypeDiscover(4, "Discover"),
    CardTypeMada(5, "mada"),
    CardTypeEftpos(6, "eftpos"),
    CardTypeUnionPay(7, "UnionPay"),
    CardTypeMccs(8, "MyDebit"),
    CardTypeVccs(9, "VCCS");

    private final int id;
    private final String name;

    CardType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }

    /** The scheme with this id; CardTypeUnknown for any other id. */
    public static CardType fromId(int id) {
        for (CardType type : values()) {
            if (type.id == id) return type;
        }
        return CardTypeUnknown;
    }
}
