/*
 * Enumerates four encryption types, from open to WPA2-PSK and shared.
 */
package com.galnolix.linkup.printerkit;

public enum EEncryptSTA {
    OPEN,
    WPAPSK,
    WPA2PSK,
    SHARED,
}
