package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the reader file each reader saves (Base64 text), by reader serial number, for as long as
 * the app runs.
 */
public class ReaderDataHandler {

    private static ReaderDataHandler instance;

    private final Map<String, String> readerInfoBySerial = new HashMap<>();

    private ReaderDataHandler() {
    }

    public static synchronized ReaderDataHandler getInstance() {
        if (instance == null) {
            instance = new ReaderDataHandler();
        }
        return instance;
    }

    public synchronized String getReaderInfo(String serialNumber) {
        return readerInfoBySerial.get(serialNumber);
    }

    public synchronized void setReaderInfo(String readerInfo, String serialNumber) {
        readerInfoBySerial.put(serialNumber, readerInfo);
    }
}
