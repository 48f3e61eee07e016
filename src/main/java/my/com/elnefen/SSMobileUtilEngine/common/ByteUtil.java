package my.com.elnefen.SSMobileUtilEngine.common;

public final class ByteUtil {
    private ByteUtil() { }

    /**
     * A decimal value as packed BCD of {@code length} bytes, right-aligned and zero-filled, e.g.
     * 2500 in 6 bytes gives 00 00 00 00 25 00 (the EMV numeric amount format).
     */
    public static byte[] DecToBCDArray(long value, int length) {
        byte[] out = new byte[length];
        String digits = String.valueOf(Math.abs(value));
        int pos = digits.length();
        for (int i = length - 1; i >= 0 && pos > 0; i--) {
            int low = digits.charAt(--pos) - '0';
            int high = pos > 0 ? digits.charAt(--pos) - '0' : 0;
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
