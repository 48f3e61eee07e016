package my.com.elnefen.SSMobileUtilEngine.codec;

/** Standard Base64 (RFC 4648) without line breaks. */
public final class Base64 {
    private Base64() { }

    public static byte[] decode(String text) {
        return text == null ? null : java.util.Base64.getDecoder().decode(text.trim());
    }

    public static String encodeToString(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }
}
