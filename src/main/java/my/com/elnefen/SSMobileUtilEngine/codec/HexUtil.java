package my.com.elnefen.SSMobileUtilEngine.codec;

import java.nio.charset.StandardCharsets;

public final class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtil() { }

    public static String encodeToString(byte[] data) {
        return encodeToString(data, false);
    }

    /** Upper-case hex; with {@code spaced} the bytes are separated by one space. */
    public static String encodeToString(byte[] data, boolean spaced) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (spaced && i > 0) sb.append(' ');
            sb.append(DIGITS[(data[i] >> 4) & 0xF]).append(DIGITS[data[i] & 0xF]);
        }
        return sb.toString();
    }

    /** Hex text (spaces allowed) to bytes; an odd or non-hex text throws IllegalArgumentException. */
    public static byte[] decode(String hex) {
        if (hex == null) return null;
        String clean = hex.replace(" ", "");
        if (clean.length() % 2 != 0) throw new IllegalArgumentException("Odd hex length");
        byte[] out = new byte[clean.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(clean.charAt(2 * i), 16);
            int lo = Character.digit(clean.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("Not hex: " + hex);
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Hex of the text's UTF-8 bytes. */
    public static String fromString(String text) {
        return text == null ? null : encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text whose UTF-8 bytes the hex holds. */
    public static String fromHexString(String hex) {
        return hex == null ? null : new String(decode(hex), StandardCharsets.UTF_8);
    }

    /** Two bytes as one unsigned big-endian value, e.g. 0x90, 0x00 gives 0x9000. */
    public static int toInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }
}
