/*
 * Collects a frame layout through chained calls and passes it to BufferParser's constructor in
 * build(); any value that is never set stays 0.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

/**
 * Builds a {@link BufferParser} from a reader's frame layout.
 */
public class BufferParserBuilder {

    private int headerLength;
    private byte headerByte;
    private int suffixLength;
    private int dataLengthOffset;

    private BufferParserBuilder() {
    }

    public static BufferParserBuilder newBuilder() {
        return new BufferParserBuilder();
    }

    /**
     * For the pad's reply frame 3E 00 status lenHi lenLo data XOR, the calls are withHeader(5,
     * (byte) 0x3E), withDataLengthOffset(3) and withSuffix(1). dataLengthOffset plus 2 must not
     * exceed headerLength, because the parser reads the two length bytes only after checking that
     * a whole header is present.
     */
    public BufferParserBuilder withHeader(int headerLength, byte headerByte) {
        this.headerLength = headerLength;
        this.headerByte = headerByte;
        return this;
    }

    public BufferParserBuilder withSuffix(int suffixLength) {
        this.suffixLength = suffixLength;
        return this;
    }

    public BufferParserBuilder withDataLengthOffset(int dataLengthOffset) {
        this.dataLengthOffset = dataLengthOffset;
        return this;
    }

    public BufferParser build() {
        return new BufferParser(headerLength, headerByte, suffixLength, dataLengthOffset);
    }
}
