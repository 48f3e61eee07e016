package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** How the PIN block is encrypted: under a fixed key. */
public enum PINEncryptMethod {
    FIXKey
}
