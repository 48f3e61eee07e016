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
     * @param aHeadHeatingTime        head heating time
     * @param autoCheckDocPercent     document check percent
     * @param autoCheckLabelLongSpace label long space check
     * @throws PrinterKitException PrinterKitException
     */
    void detectPaper(final int aHeadHeatingTime, int autoCheckDocPercent, int autoCheckLabelLongSpace)
            throws PrinterKitException;
}
