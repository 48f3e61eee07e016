package com.galnolix.linkup.printerkit;

import android.graphics.Bitmap;

import com.galnolix.linkup.printerkit.javaBean.BarCodeConfig;
import com.galnolix.linkup.printerkit.javaBean.BaseConfig;
import com.galnolix.linkup.printerkit.javaBean.ImageConfig;
import com.galnolix.linkup.printerkit.javaBean.QRCodeConfig;
import com.galnolix.linkup.printerkit.javaBean.ShapeConfig;
import com.galnolix.linkup.printerkit.javaBean.TextConfig;

/**
 * Each getComboPrintAPI call returns a new instance, so these objects are not shared between
 * callers the way IComboConfig ones are.
 */
public interface IComboPrint {

    /**
     * Initialize the default print configuration, and initialize the common
     * configuration parameters of the specified printer when printing.
     *
     * @param baseConfig Printer default config
     * @throws PrinterKitException if config error
     */
    void initConfig(final BaseConfig baseConfig) throws PrinterKitException;


    /**
     * used to print a Bitmap.
     *
     * @param bitmap        the bitmap to print
     * @param imageConfig   image config
     * @throws PrinterKitException if the printer is not exist or offline
     *                             or out of paper. if print parameter is invalid
     */
    void printImage(Bitmap bitmap, ImageConfig imageConfig) throws PrinterKitException;

    /**
     * used to print a Text
     *
     * @param text       text to print
     * @param textConfig config object mark font style
     * @throws PrinterKitException if the printer is not exist or offline
     *                             or out of paper if parameter is invalid
     */
    void printText(String text, TextConfig textConfig) throws PrinterKitException;

    /**
     * use the function {@link #initConfig(BaseConfig)}
     * then call this function to start printing.
     * <p>
     * To get the print result, <br/>
     * see {@code startPrint(IPrinterListener)}.
     *
     * @throws PrinterKitException if the printer is not exist or offline
     *                             or out of paper if parameter is invalid
     */
    void startPrint() throws PrinterKitException;

    /**
     * used to start printing, the result will be handled
     * by the {@code IPrinterListener.onResult(int retCode, String msg)}
     * for subsequent processing.
     *
     * @param listener result listener
     */
    void startPrint(IPrinterListener listener);

    /**
     * Prints content as a bar code formatted by barCodeConfig.
     */
    void printBarCode(String content, BarCodeConfig barCodeConfig)
            throws PrinterKitException;

    /**
     * Prints content as a QR code formatted by qrCodeConfig.
     */
    void printQRCode(String content, QRCodeConfig qrCodeConfig)
            throws PrinterKitException;

    /**
     * Draws the shape that shapeConfig describes.
     */
    void printShape(ShapeConfig shapeConfig) throws PrinterKitException;

    /**
     * @param texts         An array of strings for a list of print texts
     * @param columnWidths  column widths, used as relative weights; their count sets the
     *                      number of columns
     * @param textConfigs   An array of text configuration objects,
     *                      with one text configuration for each line of text
     * @throws PrinterKitException if the printer is not exist or offline
     *                             or out of paper, or a parameter is invalid
     */
    void printTexts(String[] texts, int[] columnWidths, TextConfig[] textConfigs) throws PrinterKitException;
}
