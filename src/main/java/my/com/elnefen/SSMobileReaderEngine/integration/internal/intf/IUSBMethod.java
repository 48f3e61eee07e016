/*
 * Contract for a USB device: it takes a UsbDevice, reports a vendor id, and runs a handshake
 * through a UsbHandlerManager that returns an int.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

import android.hardware.usb.UsbDevice;

import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.UsbHandlerManager;

/**
 * A device reached over USB.
 */
public interface IUSBMethod {
    int performHandshakeWithDevice(UsbHandlerManager usbHandlerManager);

    void setDevice(UsbDevice usbDevice);

    int getVendorId();
}
