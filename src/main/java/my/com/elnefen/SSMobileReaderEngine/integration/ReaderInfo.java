package my.com.elnefen.SSMobileReaderEngine.integration;

import java.util.List;

/**
 * What the SDK knows about one reader type: the version of the reader application binary it
 * ships, whether another bank's binary may replace the reader's, and the merchant IDs whose PIN
 * keys the reader holds (key slot 20 + index). The binary itself is not part of this program, so
 * {@link #generateBinary()} gives none.
 */
public class ReaderInfo {

    private final String binaryVersion;
    private final boolean allowCrossBankOTAUpdate;
    private final List<String> merchantIDs;
    private boolean armVersion;

    public ReaderInfo(String binaryVersion, boolean allowCrossBankOTAUpdate, List<String> merchantIDs) {
        this.binaryVersion = binaryVersion;
        this.allowCrossBankOTAUpdate = allowCrossBankOTAUpdate;
        this.merchantIDs = merchantIDs;
    }

    public String getBinaryVersion() {
        return binaryVersion;
    }

    public boolean isAllowCrossBankOTAUpdate() {
        return allowCrossBankOTAUpdate;
    }

    /**
     * Picks the ARM build of the binary.
     */
    public void setArmVersion(boolean armVersion) {
        this.armVersion = armVersion;
    }

    /**
     * The position of the merchant ID selected for this payment among the reader's, or -1.
     */
    public int indexOfSelectedMID() {
        return merchantIDs.indexOf(ReaderHandler.getLocalReaderApi().getSelectedMID());
    }

    /**
     * The reader application binary to load onto the reader, or null when none ships.
     */
    public byte[] generateBinary() {
        return null;
    }
}
