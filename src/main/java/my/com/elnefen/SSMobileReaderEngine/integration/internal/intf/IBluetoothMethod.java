/*
 * The Bluetooth side of a reader: it names the BLE service and characteristics to use, supplies
 * the parser that splits incoming bytes into frames, runs the handshake and takes the data it
 * receives.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothBLEFields;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BufferParser;

/**
 * A device reached over Bluetooth: its link settings, the handshake and the data it sends.
 */
public interface IBluetoothMethod {
    boolean checkReaderConnectivity();

    boolean didReceivedBTData(byte[] decryptData, boolean pinConfirm);

    void disconnectBlueToothDevice();

    BluetoothBLEFields getBLEFields();

    /**
     * The BufferParser keeps partial frames between parse calls, so the same instance has to serve
     * every read of one connection.
     */
    BufferParser getBufferParser();

    boolean isPreferredReader(BluetoothHandlerManager bluetoothHandlerManager);

    int performHandshakeWithDevice(BluetoothHandlerManager bluetoothHandlerManager);

    void performReaderVersionUpdate();
}
