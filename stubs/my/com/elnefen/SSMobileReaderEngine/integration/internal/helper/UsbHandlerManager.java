package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import android.hardware.usb.UsbDevice;

/**
 * Stand-in for the USB link to a reader (a device, not available here). It carries bytes between
 * the code and the far end that the run attaches with {@link #setPeer}: a test or the start plays
 * the PIN pad and answers what is written.
 */
public class UsbHandlerManager {

    /**
     * The far end of the link: gets each write and returns the bytes it answers, or null.
     */
    public interface Peer {
        byte[] onWrite(byte[] data);
    }

    private static UsbHandlerManager instance;

    private volatile Peer peer;
    private UsbDevice device;

    private UsbHandlerManager() {
    }

    public static synchronized UsbHandlerManager getInstance() {
        if (instance == null) {
            instance = new UsbHandlerManager();
        }
        return instance;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public void setDevice(UsbDevice device) {
        this.device = device;
    }

    /**
     * No permission dialog here: the attached far end is the device.
     */
    public void requestUSBPermission() {
    }

    public void resetDevice() {
        device = null;
    }

    /**
     * Writes data and returns what the device answers; with a timeout of 0 nothing is awaited and
     * null is returned.
     */
    public byte[] send(byte[] data, int timeoutMs) {
        Peer p = peer;
        if (p == null) {
            return null;
        }
        byte[] reply = p.onWrite(data);
        return timeoutMs == 0 ? null : reply;
    }
}
