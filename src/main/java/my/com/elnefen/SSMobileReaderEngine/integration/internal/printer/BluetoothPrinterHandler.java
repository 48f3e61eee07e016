/*
 * Links the printer API's delegate to a Bluetooth connection and to the shared ESC/POS printer.
 * The constructor points the EscPosPrinter singleton's listener at this handler, which relays
 * print outcomes to the delegate. connectBlueToothDevice registers this handler with the shared
 * BluetoothHandlerManager and starts connecting. The manager's established or failed callback then
 * sets macAddress and the connected flag, and passes the address to the printer API. print and
 * printReceipt forward to the printer only while connected; otherwise they report a connection
 * failure to the delegate. The reader-side Bluetooth methods here are stubs that return false,
 * null or 0.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import my.com.elnefen.SSMobileReaderEngine.integration.PrinterHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PrinterReceiptVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothBLEFields;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BufferParser;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IBluetoothMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IPrinterMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.type.PrinterHandlerType;

public class BluetoothPrinterHandler extends PrinterHandler implements BasePrinter.PrinterCallback, BluetoothHandlerManager.BluetoothHandlerManagerDelegate, IBluetoothMethod, IPrinterMethod {

    /**
     * Set on connect and set to an empty string on a failed connection; disconnectBlueToothDevice
     * leaves its last value in place.
     */
    protected String macAddress;
    /**
     * Changed only by the connection callbacks and by disconnectBlueToothDevice; print and
     * printReceipt check it before sending.
     */
    protected boolean connected = false;
    protected BasePrinter printer = null;

    public BluetoothPrinterHandler() {

        // printer
        setupPrinter();

    }

    /**
     * EscPosPrinter is a singleton and setListener overwrites the listener, so only the most
     * recently constructed handler receives print outcomes.
     */
    private void setupPrinter() {

        BasePrinter p = EscPosPrinter.getInstance();
        p.setListener(this);
        p.setType(PrinterHandlerType.PrinterHandlerTypeESCP);
        printer = p;
    }

    @Override
    public void onPrintDone(BasePrinter sender) {

        // Ignores outcomes from any printer other than the one this handler set up.
        if (printer == sender) {

            if (this.delegate != null)
                this.delegate.printerHandlerPerformPrintReceiptDone();

        }

    }

    @Override
    public void onPrintFailed(BasePrinter sender, String errorMsg) {

        if (printer == sender) {

            if (this.delegate != null)
                this.delegate.printerHandlerPerformPrintReceiptFailed(errorMsg);

        }

    }

    @Override
    public boolean bluetoothConnectionDidReceiveData(BluetoothHandlerManager handlerManager, byte[] rawData, boolean canSkipVerification) {
        return false;
    }

    @Override
    public void bluetoothConnectionDisconnecting(BluetoothHandlerManager handlerManager) {

    }

    @Override
    public void bluetoothConnectionEstablished(BluetoothHandlerManager handlerManager, BluetoothDevice device) {

        // The address is logged, stored, passed to the printer API and only then is connected set,
        // so a delegate that prints from printerHandlerDidConnected finds the handler connected.
        PrinterHandler.getLocalPrinterApi().getLogger().debug(device.getAddress() + " is connected");

        this.macAddress = device.getAddress();
        PrinterHandler.getLocalPrinterApi().setConnectedBluetoothDevice(this.macAddress);

        connected = true;

        if (this.delegate != null)
            this.delegate.printerHandlerDidConnected(device.getAddress());

    }

    @Override
    public void bluetoothConnectionFailed(BluetoothHandlerManager handle, String message) {

        PrinterHandler.getLocalPrinterApi().getLogger().error("printer connection failed");

        // A failed connection passes an empty address to the printer API and tells the delegate it
        // is disconnected, not that the connection failed.
        this.macAddress = "";
        PrinterHandler.getLocalPrinterApi().setConnectedBluetoothDevice(this.macAddress);

        connected = false;

        if (this.delegate != null)
            this.delegate.printerHandlerDidDisconnected();
    }

    @Override
    public boolean checkReaderConnectivity() {
        return false;
    }

    @Override
    public void connectBlueToothDevice(BluetoothDevice device) {

        // With no delegate set the method does nothing, and no connection attempt starts.
        if (this.delegate != null) {

            try {

                this.delegate.printerHandlerDidPrinterConnectingInProgress();
                // The handler is registered on the shared manager before connecting, so the
                // manager's established or failed callback reaches this handler.
                BluetoothHandlerManager.getInstance().setDelegate(this);
                BluetoothHandlerManager.getInstance().setContext(PrinterHandler.getLocalPrinterApi().getCurrentContext());

                BluetoothHandlerManager.getInstance().connectBlueToothDevice(device, null);

            } catch (IllegalArgumentException ex) {

                if (PrinterHandler.getLocalPrinterApi().getLogger().isErrorEnabled())
                    PrinterHandler.getLocalPrinterApi().getLogger().error("SSMobileReaderEngine", ex.getMessage(), ex);

                // Only IllegalArgumentException is caught here; the delegate gets true with no
                // error detail.
                if (this.delegate != null)
                    this.delegate.printerHandlerDidConnectionFailedWithError(true, null);

            }

        }

    }

    @Override
    public void connectBlueToothPairedDevice() {

    }

    @Override
    public void connectBlueToothPairedDeviceWithSN(String s) {

    }

    @Override
    public boolean didReceivedBTData(byte[] data, boolean skipVerification) {
        return false;
    }

    @Override
    public void disconnectBlueToothDevice() {

        // The flag is cleared and the delegate notified whatever the manager's disconnect did.
        BluetoothHandlerManager.getInstance().disconnectBlueToothDevice();
        connected = false;

        if (this.delegate != null)
            this.delegate.printerHandlerDidDisconnected();

    }


    @Override
    public BluetoothBLEFields getBLEFields() {
        return null;
    }

    @Override
    public BufferParser getBufferParser() {
        return null;
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public void handlePrinterEnterBackground(Context ctx) {
        // After the app goes to the background the link is dropped, so later prints report a
        // connection failure until the app reconnects.
        disconnectBlueToothDevice();
    }

    @Override
    public boolean isPreferredReader(BluetoothHandlerManager handle) {
        return false;
    }

    @Override
    public boolean isPrinterConnected() {
        return this.connected;
    }

    @Override
    public int performHandshakeWithDevice(BluetoothHandlerManager handle) {
        return 0;
    }

    @Override
    public void performReaderVersionUpdate() {

    }

    @Override
    public void print(byte[] data) {

        // With no printer set the call returns without telling the delegate anything.
        if(printer == null)
            return;

        // While disconnected the data is dropped, and the delegate gets the same failure report as
        // a failed connect.
        if (isPrinterConnected())
            printer.print(data);
        else {
            if (this.delegate != null)
                this.delegate.printerHandlerDidConnectionFailedWithError(true, null);
        }


    }

    @Override
    public void printReceipt(PrinterReceiptVO vo) {

        if(printer == null)
            return;

        // Uses the same connected check and failure report as print.
        if (isPrinterConnected())
            printer.printReceipt(vo);
        else {
            if (this.delegate != null)
                this.delegate.printerHandlerDidConnectionFailedWithError(true, null);
        }

    }
}
