/*
 * Turns configuration bytes for a target environment into text: development and demo data are read
 * as plain text, and every other target is AES/CBC decrypted with a key derived from that target's
 * key string. The key comes from encrypting the key string under two fixed 32-byte seeds with the
 * fixed IV, then joining the first 16 bytes of each result into one 32-byte AES key. Any cipher
 * failure is rethrown as a RuntimeException.
 */
package my.com.elnefen.configuration.internal;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import my.com.elnefen.configuration.ConfigurationTarget;

public final class AesConfigDecryptor implements ConfigDecryptor {
    // placeholder: supply the real 32-byte key seed
    private final static byte[] keySeedA = new byte[32];
    // placeholder: supply the real 32-byte key seed
    private final static byte[] keySeedB = new byte[32];
    /**
     * The same IV is used both for deriving the key and for decrypting the configuration data.
     */
    private final static byte[] defaultIv = new byte[]{115, 111, 102, 116, 115, 112, 97, 99, 101, 112, 97, 121, 109, 101, 110, 116};

    /**
     * Each encryption of the key text yields at least one 16-byte block because of PKCS5 padding,
     * so copying 16 bytes from each result stays in range; for example, "config_sit" (10 bytes)
     * encrypts to exactly 16 bytes under each seed.
     */
    private byte[] deriveKey(String key) {
        try {
            byte[] derivedKey = new byte[32];
            byte[] secKeyA = AesConfigDecryptor.keySeedA;
            byte[] iv = AesConfigDecryptor.defaultIv;
            byte[] pbKeyA = AesConfigDecryptor.aesEncrypt(secKeyA, iv, key.getBytes());
            byte[] secKeyB = AesConfigDecryptor.keySeedB;
            byte[] pbKeyB = AesConfigDecryptor.aesEncrypt(secKeyB, iv, key.getBytes());
            System.arraycopy(pbKeyA, 0, derivedKey, 0, 16);
            System.arraycopy(pbKeyB, 0, derivedKey, 16, 16);
            return derivedKey;
        }catch (Exception e) {
            throw new RuntimeException("Generate Key fail. " + e.getMessage());
        }
    }

    private static byte[] aesDecrypt(byte[] key, byte[] iv, byte[] input) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Unlike decrypt, this keeps the original exception as the cause.
            throw new RuntimeException("decryption fail", e);
        }
    }

    private static byte[] aesEncrypt(byte[] key, byte[] iv, byte[] input) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new RuntimeException("encryption fail", e);
        }
    }


    @Override
    public String decrypt(ConfigurationTarget target, byte[] configData) {
        try {
            // Null or empty input is rejected before any key work, but the outer catch turns this
            // into a RuntimeException carrying only the message.
            if(configData == null || configData.length <= 0) throw new IllegalArgumentException("configuration data not available");

            // This default stays in place for development and for any target the switch does not
            // list.
            String key = "config_dev";
            switch (target) {
                case SIT:key = "config_sit";break;
                case UAT:key = "config_uat";break;
                case production:key = "config_prod";break;
                case demo:key = "config_demo";break;
            }

            // development and demo targets have clear text
            if(target == ConfigurationTarget.development || target == ConfigurationTarget.demo) {
                // Bytes are decoded with the platform default charset, as is the decrypted output
                // below.
                return new String(configData);
            }

            byte[] iv = AesConfigDecryptor.defaultIv;
            byte[] derivedKey = deriveKey(key);
            return new String(AesConfigDecryptor.aesDecrypt(derivedKey, iv, configData));
        } catch (Exception e2) {
            // Only the message is kept, so the stack trace of the original failure is dropped.
            throw new RuntimeException("Decrypt Content Failed: " + e2.getMessage());
        }
    }
}
