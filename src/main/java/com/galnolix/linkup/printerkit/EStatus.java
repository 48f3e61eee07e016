package com.galnolix.linkup.printerkit;

/**
 * Printer status as PrinterKitManager.getStatus reports it.
 */
public enum EStatus {
    ONLINE,
    ERR_OFFLINE,
    ERR_OUT_OF_PAPER,
    ERR_COVER_OPEN,
    ERR_OVER_HEATING,
    ERR_VOLTAGE_TOO_LOW,
    ERR_UNEXPECTED
}
