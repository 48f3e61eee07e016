package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Stand-in for the Bluetooth link to a reader or printer (a device, not available here). It
 * carries bytes between the code and the far end that the run attaches with {@link #setPeer}: a
 * test or the start plays the PIN pad or printer, answering what is written and pushing the
 * frames a device would send on its own through {@link #receive}. Connecting reports the link as
 * made when a far end is attached, and as failed when none is.
 */
public class BluetoothHandlerManager {

    /**
     * The far end of the link: gets each write and returns the bytes it answers, or null.
     */
    public interface Peer {
        byte[] onWrite(byte[] data);
    }

    public interface BluetoothHandlerManagerDelegate {
        boolean bluetoothConnectionDidReceiveData(BluetoothHandlerManager handlerManager, byte[] rawData, boolean canSkipVerification);

        void bluetoothConnectionDisconnecting(BluetoothHandlerManager handlerManager);

        void bluetoothConnectionEstablished(BluetoothHandlerManager handlerManager, BluetoothDevice device);

        void bluetoothConnectionFailed(BluetoothHandlerManager handlerManager, String message);
    }

    private static BluetoothHandlerManager instance;

    private BluetoothHandlerManagerDelegate delegate;
    private Context context;
    private volatile Peer peer;
    private BluetoothDevice device;

    private BluetoothHandlerManager() {
    }

    public static synchronized BluetoothHandlerManager getInstance() {
        if (instance == null) {
            instance = new BluetoothHandlerManager();
        }
        return instance;
    }

    public void setDelegate(BluetoothHandlerManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Attaches the device at the far end of the link (null detaches it).
     */
    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    /**
     * Opens the link to the device; the reader's LE fields are not needed by this stand-in.
     */
    public void connectBlueToothDevice(BluetoothDevice device, BluetoothBLEFields bleFields) {
        if (device == null) {
            throw new IllegalArgumentException("no device");
        }
        if (peer == null) {
            this.device = null;
            if (delegate != null) delegate.bluetoothConnectionFailed(this, "device not reachable");
            return;
        }
        this.device = device;
        if (delegate != null) delegate.bluetoothConnectionEstablished(this, device);
    }

    public void disconnectBlueToothDevice() {
        device = null;
        if (delegate != null) delegate.bluetoothConnectionDisconnecting(this);
    }

    /**
     * Writes data and returns what the device answers; with a timeout of 0 nothing is awaited and
     * null is returned.
     */
    public byte[] send(byte[] data, int timeoutMs) {
        Peer p = peer;
        if (p == null || device == null) {
            return null;
        }
        byte[] reply = p.onWrite(data);
        return timeoutMs == 0 ? null : reply;
    }

    public void sendAsync(byte[] data) {
        send(data, 0);
    }

    /**
     * Bytes the device sends on its own (e.g. an event frame), handed to the delegate.
     */
    public boolean receive(byte[] data) {
        return delegate != null && delegate.bluetoothConnectionDidReceiveData(this, data, false);
    }
}
