package kit.data.model.printer;

/**
 * The printer a request is for (printerID, the printer's name in the service's list) and the
 * calling package.
 */
public class ProfileEntry {

    public String printerID;
    public String packageName;

    public String getPrinterID() {
        return printerID;
    }

    public void setPrinterID(String printerID) {
        this.printerID = printerID;
    }

    public void setDeviceName(String deviceName) {
        this.printerID = deviceName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
