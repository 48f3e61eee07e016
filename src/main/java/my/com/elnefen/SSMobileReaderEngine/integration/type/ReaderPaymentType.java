package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** How the card was read. */
public enum ReaderPaymentType {
    ReaderPaymentTypeContact,
    ReaderPaymentTypeContactless,
    ReaderPaymentTypeMagstripe
}
