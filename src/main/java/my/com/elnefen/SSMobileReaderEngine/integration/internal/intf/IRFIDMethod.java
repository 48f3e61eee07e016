package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

/**
 * A reader that can wait for an RFID card.
 */
public interface IRFIDMethod {
    void waitForRFIDCard();

    void cancelWaitForRFIDCard();
}
