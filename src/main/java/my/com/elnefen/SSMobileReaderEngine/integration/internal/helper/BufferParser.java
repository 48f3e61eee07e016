package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits the bytes a Bluetooth reader sends into whole frames: a header of headerLength bytes
 * that starts with headerByte and holds the data length (two bytes, high first) at
 * dataLengthOffset, then the data, then suffixLength bytes. Bytes before a header byte are
 * dropped; a frame cut across reads is kept until the rest arrives. Build one with
 * {@link BufferParserBuilder}.
 */
public class BufferParser {

    private final int headerLength;
    private final byte headerByte;
    private final int suffixLength;
    private final int dataLengthOffset;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    BufferParser(int headerLength, byte headerByte, int suffixLength, int dataLengthOffset) {
        this.headerLength = headerLength;
        this.headerByte = headerByte;
        this.suffixLength = suffixLength;
        this.dataLengthOffset = dataLengthOffset;
    }

    /**
     * Adds received bytes and returns the frames now complete, in order.
     */
    public synchronized List<byte[]> parse(byte[] received) {
        pending.write(received, 0, received.length);
        byte[] buffer = pending.toByteArray();
        List<byte[]> frames = new ArrayList<>();
        int offset = 0;
        while (offset < buffer.length) {
            if (buffer[offset] != headerByte) {
                offset++;
                continue;
            }
            if (buffer.length - offset < headerLength) {
                break;
            }
            int dataLength = (0xFF & buffer[offset + dataLengthOffset]) << 8
                    | (0xFF & buffer[offset + dataLengthOffset + 1]);
            int frameLength = headerLength + dataLength + suffixLength;
            if (buffer.length - offset < frameLength) {
                break;
            }
            frames.add(Arrays.copyOfRange(buffer, offset, offset + frameLength));
            offset += frameLength;
        }
        pending.reset();
        pending.write(buffer, offset, buffer.length - offset);
        return frames;
    }
}
