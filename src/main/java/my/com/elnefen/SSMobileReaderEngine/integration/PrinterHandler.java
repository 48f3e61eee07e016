package my.com.elnefen.SSMobileReaderEngine.integration;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileUtilEngine.logging.Logger;

/**
 * Base of the receipt printer handlers (e.g. the Bluetooth ESC/POS printer): connecting the
 * printer and telling the {@link PrinterHandlerDelegate} how connecting and printing went. The
 * local printer API gives the handlers the app's logger and context and keeps the address of the
 * connected printer.
 */
public abstract class PrinterHandler {

    private static final LocalPrinterApi localPrinterApi = new LocalPrinterApi();

    protected PrinterHandlerDelegate delegate;

    public static LocalPrinterApi getLocalPrinterApi() {
        return localPrinterApi;
    }

    public void setDelegate(PrinterHandlerDelegate delegate) {
        this.delegate = delegate;
    }

    public abstract void connectBlueToothDevice(BluetoothDevice device);

    public abstract void connectBlueToothPairedDevice();

    public abstract void connectBlueToothPairedDeviceWithSN(String serialNumber);

    public abstract boolean isPrinterConnected();

    /**
     * The local printer API: the app's logger and context, and the printer connected last.
     */
    public static final class LocalPrinterApi {
        private String connectedBluetoothDevice;

        private LocalPrinterApi() {
        }

        public Logger getLogger() {
            return AppEnvironment.getLogger();
        }

        public Context getCurrentContext() {
            return AppEnvironment.getContext();
        }

        /**
         * The address of the connected printer; empty after a failed connection.
         */
        public void setConnectedBluetoothDevice(String macAddress) {
            this.connectedBluetoothDevice = macAddress;
        }
    }

    /**
     * How connecting and printing went.
     */
    public interface PrinterHandlerDelegate {
        void printerHandlerDidPrinterConnectingInProgress();

        void printerHandlerDidConnected(String macAddress);

        void printerHandlerDidDisconnected();

        void printerHandlerDidConnectionFailedWithError(boolean retry, String error);

        void printerHandlerPerformPrintReceiptDone();

        void printerHandlerPerformPrintReceiptFailed(String error);
    }
}
