package my.com.elnefen.SSMobileUtilEngine.codec;

/**
 * Base64 text (standard alphabet, padded) to and from bytes.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }

    public static String encodeToString(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
