package com.galnolix.linkup.printerkit;

import app.printer.NetworkMode;

/**
 * getComboConfigAPI caches one instance per printer name, so callers asking for the same printer
 * share it until disconnect().
 */
public interface IComboConfig {

    /**
     * Configure the printer's network with the given network mode parameters
     *
     * @param mode mode information
     * @throws PrinterKitException if config error
     */
    <T extends NetworkMode> void configNetwork(T mode) throws PrinterKitException;

    /**
     * reboot device
     *
     * @throws PrinterKitException PrinterKitException
     */
    void reboot() throws PrinterKitException;

    /**
     * set paper detection
     *
     * @param mode        print mode: 1 for label, any other value is sent as 0 (ticket); the value
     *                    as given is stored as the print mode on success
     * @param paperWidth  label paper width; 0 or less means 40
     * @param paperHeight label paper height; 0 or less means 30
     * @throws PrinterKitException PrinterKitException
     */
    void detectPaper(final int mode, int paperWidth, int paperHeight)
            throws PrinterKitException;
}
