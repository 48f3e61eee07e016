/*
 * Holds a printer's settings (handler type, enabled flag, and header, footer, trailer and title
 * text) and at most one outcome listener, and gives every IPrinterMethod method a do-nothing
 * default. Subclasses such as EscPosPrinter override print and printReceipt, and report results
 * through notifyPrintDone and notifyPrintFailed. Those two methods forward to the listener set
 * with setListener, passing on the sender they are given.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.printer;

import android.content.Context;

import my.com.elnefen.SSMobileReaderEngine.integration.VO.PrinterReceiptVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IPrinterMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.type.PrinterHandlerType;

public class BasePrinter implements IPrinterMethod {

    private PrinterHandlerType type;
    protected String header = null;
    protected String footer = null;
    protected String trailer = null;
    protected String title = null;
    private boolean enabled = false;
    private PrinterCallback listener = null;

    /**
     * The sender argument lets one listener that serves several printers tell which printer
     * finished or failed.
     */
    public interface PrinterCallback {

        void onPrintDone(BasePrinter sender);
        void onPrintFailed(BasePrinter sender, String errorMsg);

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces any earlier listener, so only the most recent listener hears outcomes.
     */
    public void setListener(PrinterCallback l) {
        this.listener = l;
    }


    /**
     * With no listener set, the outcome is dropped with no error.
     */
    public void notifyPrintDone(BasePrinter sender) {

        if (listener != null)
            listener.onPrintDone(sender);

    }

    public void notifyPrintFailed(BasePrinter sender, String errorMsg) {

        if (listener != null)
            listener.onPrintFailed(sender, errorMsg);

    }

    public void setType(PrinterHandlerType type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getTrailer() {
        return trailer;
    }

    public PrinterHandlerType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The default has no link address; the Bluetooth handler returns its own stored address
     * instead.
     */
    @Override
    public String getMacAddress() {
        return null;
    }

    @Override
    public void handlePrinterEnterBackground(Context ctx) {

    }

    /**
     * Does nothing here, so a BasePrinter that is not a subclass accepts data and never calls
     * either notify method.
     */
    @Override
    public void print(byte[] data) {

    }

    @Override
    public void printReceipt(PrinterReceiptVO printerReceiptVO) {

    }


}
