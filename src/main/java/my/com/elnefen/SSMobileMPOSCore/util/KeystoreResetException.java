package my.com.elnefen.SSMobileMPOSCore.util;

/**
 * The stored user data can no longer be read (its protecting key is gone); callers start over
 * with fresh storage.
 */
public class KeystoreResetException extends RuntimeException {
    public KeystoreResetException(String message) {
        super(message);
    }
}
