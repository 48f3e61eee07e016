/*
 * Lists the kinds of reader. Each constant pairs a numeric value with a display name, and the
 * getters return both unchanged. The values run from 1 to 4 in declaration order.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** Kinds of card reader, with the value the host knows them by. */
public enum ReaderHandlerType {
    ReaderHandlerTypeBluepad(1, "Bluepad"),
    ReaderHandlerTypeNFCReader(2, "NFC Reader"),
    ReaderHandlerTypeIBS(3, "IBS"),
    ReaderHandlerTypeLighthouse(4, "Lighthouse");

    /**
     * Numbering starts at 1, so for every constant getReaderTypeValue is one more than ordinal();
     * code that swaps one for the other is off by one.
     */
    private final int readerTypeValue;
    private final String readerTypeName;

    ReaderHandlerType(int readerTypeValue, String readerTypeName) {
        this.readerTypeValue = readerTypeValue;
        this.readerTypeName = readerTypeName;
    }

    public int getReaderTypeValue() { return readerTypeValue; }
    public String getReaderTypeName() { return readerTypeName; }
}
