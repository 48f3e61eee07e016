package my.com.elnefen.SSMobileReaderEngine.integration.type;

/**
 * The ISO 9564 format of the PIN block the PIN pad builds.
 */
public enum PINISOFormat {
    ISO0,
    ISO1,
    ISO3
}
