package my.com.elnefen.SSMobileReaderEngine.integration.type;

/**
 * Card networks as the contactless kernel reports them (tag DF25, the EMV kernel identifier in
 * hex); the domestic networks have no international kernel identifier.
 */
public enum CardNetwork {
    MASTERCARD("02"),
    VISA_INT_1("03"),
    AMEX("04"),
    JCB("05"),
    DISCOVER("06"),
    CUP("07"),
    MCCS(null),
    MADA(null),
    EFTPOS(null);

    private final String kernelId;

    CardNetwork(String kernelId) {
        this.kernelId = kernelId;
    }

    /** The network of this kernel identifier (case ignored), or null. */
    public static CardNetwork get(String kernelId) {
        for (CardNetwork network : values()) {
            if (network.kernelId != null && network.kernelId.equalsIgnoreCase(kernelId)) return network;
        }
        return null;
    }
}
