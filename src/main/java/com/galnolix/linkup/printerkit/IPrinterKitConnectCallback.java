/*
 * Receives connection outcomes: code 0 when connected, -1 on failure, then disconnect.
 */
package com.galnolix.linkup.printerkit;

public interface IPrinterKitConnectCallback {
    void onConnect(int code, String message);

    void onDisconnect();
}
