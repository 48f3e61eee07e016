package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** How the reader is linked to the phone. */
public enum ReaderIOType {
    ReaderIOTypeNone,
    ReaderIOTypeBluetooth,
    ReaderIOTypeUsb,
    ReaderIOTypeNFC
}
