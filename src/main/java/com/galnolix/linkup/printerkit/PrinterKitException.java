package com.galnolix.linkup.printerkit;

/**
 * Thrown by the printer kit API; code is one of the EPrintException codes.
 */
public class PrinterKitException extends Exception {

    public final int code;

    public PrinterKitException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
