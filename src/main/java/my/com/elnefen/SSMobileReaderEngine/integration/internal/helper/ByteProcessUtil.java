package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import java.util.Arrays;

/**
 * Byte array helpers for reader replies.
 */
public final class ByteProcessUtil {

    private ByteProcessUtil() {
    }

    /**
     * Returns length bytes of data from offset, e.g. subbytes({1,2,3,4}, 1, 2) gives {2,3}.
     */
    public static byte[] subbytes(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /**
     * Returns the bytes of data from offset to the end.
     */
    public static byte[] subbytes(byte[] data, int offset) {
        return Arrays.copyOfRange(data, offset, data.length);
    }

    /**
     * A copy of length bytes of data from offset.
     */
    public static byte[] createByteBuffer(byte[] data, int offset, int length) {
        return subbytes(data, offset, length);
    }

    /**
     * The value as four bytes, high first: 30 gives 00 00 00 1E.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * The value of a tag in the reader's TLV data (two-byte tags, two-byte lengths, high first),
     * as lowercase hex, or null when the tag is absent. The tag is given as four hex digits, e.g.
     * "005A" for the PAN.
     */
    public static String parseTLVStringValue(byte[] data, String tagHex) {
        if (data == null) {
            return null;
        }
        int tag = Integer.parseInt(tagHex, 16);
        int offset = 0;
        while (offset + 4 <= data.length) {
            int t = (0xFF & data[offset]) << 8 | (0xFF & data[offset + 1]);
            int length = (0xFF & data[offset + 2]) << 8 | (0xFF & data[offset + 3]);
            offset += 4;
            if (offset + length > data.length) {
                return null;
            }
            if (t == tag) {
                StringBuilder hex = new StringBuilder(length * 2);
                for (int i = offset; i < offset + length; i++) {
                    hex.append(String.format("%02x", data[i] & 0xFF));
                }
                return hex.toString();
            }
            offset += length;
        }
        return null;
    }
}
