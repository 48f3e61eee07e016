package my.com.elnefen.SSMobileUtilEngine.security;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;

public final class CryptoUtil {
    private CryptoUtil() { }

    /** How key and data are written: both as hex text. */
    public enum EncodingMode {
        EncodingModeHexKeyHexData
    }

    public static byte[] generateRandomBytes(int length) {
        byte[] bytes = new byte[length];
        SecureUtil.sharedSecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static final class SecureUtil {
        private static final SecureRandom SECURE_RANDOM = new SecureRandom();

        private SecureUtil() { }

        public static SecureRandom sharedSecureRandom() {
            return SECURE_RANDOM;
        }
    }

    /**
     * AES-256/CBC/PKCS5 of UTF-8 text. The output is hex of a random 16-byte IV followed by the
     * cipher text. A failure (bad key, bad hex, bad padding) gives null. CBC has no integrity
     * check: altered cipher text can decrypt to altered text without a failure.
     */
    public static final class AES {
        private static String runtimeKey;

        private AES() { }

        /**
         * A random key made once per process: data encrypted under it is readable only until
         * the process ends.
         */
        public static synchronized String getRuntimeKeyDefault() {
            if (runtimeKey == null) runtimeKey = HexUtil.encodeToString(generateRandomBytes(32));
            return runtimeKey;
        }

        public static String encrypt(String plainText, String key, EncodingMode mode) {
            try {
                byte[] iv = generateRandomBytes(16);
                byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
                byte[] out = new byte[iv.length + data.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(data, 0, out, iv.length, data.length);
                return HexUtil.encodeToString(out);
            } catch (Exception e) {
                return null;
            }
        }

        public static String decrypt(String cipherText, String key, EncodingMode mode) {
            try {
                byte[] in = HexUtil.decode(cipherText);
                byte[] iv = new byte[16];
                System.arraycopy(in, 0, iv, 0, 16);
                byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, 16, in.length - 16);
                return new String(plain, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }

        private static Cipher cipher(int opMode, String hexKey, byte[] iv) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(opMode, new SecretKeySpec(HexUtil.decode(hexKey), "AES"), new IvParameterSpec(iv));
            return cipher;
        }
    }
}
