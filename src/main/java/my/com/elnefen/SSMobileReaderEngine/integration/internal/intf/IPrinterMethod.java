package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

import android.content.Context;

import my.com.elnefen.SSMobileReaderEngine.integration.VO.PrinterReceiptVO;

/**
 * A receipt printer: raw bytes or a whole receipt.
 */
public interface IPrinterMethod {
    String getMacAddress();

    void handlePrinterEnterBackground(Context context);

    void print(byte[] data);

    void printReceipt(PrinterReceiptVO printerReceiptVO);
}
