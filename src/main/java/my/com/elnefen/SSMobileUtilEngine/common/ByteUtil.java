package my.com.elnefen.SSMobileUtilEngine.common;

/**
 * Byte conversions.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * The value as packed BCD in length bytes, high digits first: 1500 in 6 bytes gives
     * 00 00 00 00 15 00. Digits beyond the length are dropped.
     */
    public static byte[] DecToBCDArray(long value, int length) {
        byte[] bcd = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            int low = (int) (value % 10);
            value /= 10;
            int high = (int) (value % 10);
            value /= 10;
            bcd[i] = (byte) (high << 4 | low);
        }
        return bcd;
    }
}
