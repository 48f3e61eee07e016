/*
 * Gives SHA-256 digests. The text overload hashes the UTF-8 bytes through the byte overload and
 * returns 64 upper-case hex characters.
 */
package my.com.elnefen.SSMobileUtilEngine.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;

public final class HashUtil {
    private HashUtil() { }

    /** SHA-256 of the text's UTF-8 bytes, as upper-case hex. */
    public static String sha256(String text) {
        return HexUtil.encodeToString(sha256(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to offer SHA-256, so this is rethrown unchecked and
            // callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
