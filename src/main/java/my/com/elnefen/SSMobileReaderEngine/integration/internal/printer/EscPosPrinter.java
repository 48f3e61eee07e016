/*
 * Turns receipts and raw bytes into ESC/POS command streams and sends them piece by piece through
 * the shared BluetoothHandlerManager, with one lazily created instance serving all callers.
 * printReceipt sends a logo raster image, the compact receipt text, a cut command and a reset, in
 * that order. print sends the given bytes unchanged. Each piece passes through the synchronized
 * sendBytes, which rethrows any send error unchecked. The async wrappers call the send steps
 * directly on the caller's thread; on an error they report failure to the listener, and otherwise
 * they post the done notice with SharedHandler.runBgThread.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.printer;

import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PrinterReceiptVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IPrinterMethod;

public class EscPosPrinter extends BasePrinter implements IPrinterMethod {

    private static final String TAG = "ESCPPrinterHandler";

    /**
     * Set on the first getInstance call; the constructor refuses to run once it is set.
     */
    private static EscPosPrinter instance;

    /**
     * Throws if an instance already exists, including when a subclass constructor runs after the
     * first instance is created.
     */
    protected EscPosPrinter() {
        if (instance != null)
            throw new AssertionError("Duplication of singleton instance");
    }

    public static EscPosPrinter getInstance() {

        if (instance == null)
            instance = new EscPosPrinter();

        return instance;

    }

    /**
     * Converts the bitmap to a 1-bit raster image: each pixel's gray level comes from weighted
     * RGB, and a gray level of 127 or less sets its bit so that dot prints.
     */
    private void printBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Rounds the row width up to whole bytes: widths 1 to 8 give 1, width 9 gives 2, and width
        // 384 gives 48.
        int bytesPerRow = (width - 1) / 8 + 1;
        byte[] rasterBitmap = new byte[bytesPerRow * height];

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                // Pure red (255,0,0) gives 76, which prints dark; pure green (0,255,0) gives 149,
                // which stays blank.
                int gray = (int) (Color.red(pixel) * 0.299 + Color.green(pixel) * 0.587 + Color.blue(pixel) * 0.114);
                if (gray <= 127) {
                    // x/8 picks the byte in the row and 7 - x%8 picks the bit, the leftmost pixel
                    // being the high bit; x = 10 sets bit 5 of byte 1.
                    rasterBitmap[y * bytesPerRow + x / 8] |= (1 << (7 - (x % 8)));
                } else {
                    rasterBitmap[y * bytesPerRow + x / 8] |= (0 << (7 - (x % 8)));
                }
            }
        }

        // This is the GS v 0 raster header with mode 0, followed by the width in bytes and the
        // height in dots, each as low byte then high byte; a height of 300 gives 44 then 1.
        byte[] header = {0x1D, 0x76, 0x30, 0x00, (byte) (bytesPerRow % 256), (byte) (bytesPerRow / 256), (byte) (height % 256), (byte) (height / 256)};

        // Send header and raster bitmap
        sendSafely(header);
        sendSafely(rasterBitmap);
        // Add a line break after the image
        sendLineFeed();
    }

    /**
     * The signature is skipped when it is null, but the logo is not checked: a null logo throws at
     * getWidth before any text is sent, and printReceiptAsync reports the failure.
     */
    private void printReceiptPage(PrinterReceiptVO printerReceiptVO) {

        printBitmap(printerReceiptVO.getImgLogo());
        printCompactReceipt(printerReceiptVO);
        cutPaper();
        resetPrinter();

    }

    /**
     * Synchronized so concurrent sends on the singleton reach sendAsync one call at a time. Every
     * exception is logged here and rethrown unchecked, so callers see a send error.
     */
    private synchronized void sendBytes(byte[] data) {

        try {

            BluetoothHandlerManager.getInstance().sendAsync(data);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex.getLocalizedMessage(), ex);
        }
    }

    private void printFullReceipt(PrinterReceiptVO printerReceiptVO) {

        resetPrinter();
        sendSafely(DOUBLE_TEXT);
        sendSafely(ALIGN_CENTER);
        sendLine(printerReceiptVO.getShopName().getBytes(StandardCharsets.UTF_8));
        sendLineFeed();
        sendLine(printerReceiptVO.getShopAddress().getBytes(StandardCharsets.UTF_8));
        sendSafely(ALIGN_LEFT);
        sendLine(String.format("%-28s%s", String.format("DATE   : %s", printerReceiptVO.getReceiptDate()), String.format("TIME   : %s", printerReceiptVO.getReceiptTime()))
                .getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("%-28s%s", String.format("BTH NO : %s", printerReceiptVO.getBatchNumber()), String.format("INV NO : %s", printerReceiptVO.getTraceNo()))
                .getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("%-28s%s", String.format("MID    : %s", printerReceiptVO.getMid()), String.format("TID    : %s", printerReceiptVO.getTid())).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("TXN ID : %s", printerReceiptVO.getTransactionID()).getBytes(StandardCharsets.UTF_8));

        sendSafely(ALIGN_CENTER);
        sendLineFeed();
        resetPrinter();
        sendSafely(NORMAL_TEXT);
        sendSafely(ALIGN_CENTER);
        sendLine(printerReceiptVO.getTransactionType().getBytes(StandardCharsets.UTF_8));
        sendLine(printerReceiptVO.getMaskedPAN().getBytes(StandardCharsets.UTF_8));
        resetPrinter();
        sendSafely(DOUBLE_TEXT);
        sendSafely(ALIGN_LEFT);
        sendLineFeed();
        sendLine(printerReceiptVO.getPaymentEntryType().getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("CARD TYPE : %s", printerReceiptVO.getCardType()).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("%-25s%s", String.format("APPR CODE : %s", printerReceiptVO.getApprovalCode()), String.format("RREF NO  : %s", printerReceiptVO.getRref()))
                .getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("%-25s%s", String.format("TVR       : %s", printerReceiptVO.getTvr()), String.format("TSI      : %s", printerReceiptVO.getTsi())).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("TRAN CERT : %s", printerReceiptVO.getTc()).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("APP NAME  : %s", printerReceiptVO.getApplicationLabel()).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("APP ID    : %s", printerReceiptVO.getAid()).getBytes(StandardCharsets.UTF_8));

        sendLineFeed();
        resetPrinter();
        sendSafely(NORMAL_TEXT);
        sendLine(String.format("TOTAL  %s %21s", printerReceiptVO.getCurrency(), printerReceiptVO.getAuthorizedAmount()).getBytes(StandardCharsets.UTF_8));
        resetPrinter();
        sendSafely(DOUBLE_TEXT);
        sendSafely(ALIGN_CENTER);

        sendLineFeed();
        sendLineFeed();

        if ("01".equals(printerReceiptVO.getCvmType())) {
            if (printerReceiptVO.getImgSignature() != null)
                printBitmap(printerReceiptVO.getImgSignature());

            sendLine("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ ".getBytes(StandardCharsets.UTF_8));
        }

        sendLine(printerReceiptVO.getCvmLabel().getBytes(StandardCharsets.UTF_8));

        sendLineFeed();
        sendSafely(ALIGN_CENTER);
        sendLine(printerReceiptVO.getCardholderName().getBytes(StandardCharsets.UTF_8));

        sendLineFeed();

        sendLine(printerReceiptVO.getDisclaimerLabel().getBytes(StandardCharsets.UTF_8));

        sendLineFeed();

        sendLine(printerReceiptVO.getReceiptCopyLabel().getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("VERSION : %s", printerReceiptVO.getAppVersion()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only passes the data to sendBytes, so send errors still propagate as RuntimeException.
     */
    private void sendSafely(byte[] data) {
        sendBytes(data);
    }

    /**
     * Each line is sent as its own write. If a send throws part-way, the lines before it have
     * already gone out, and the exception reaches printReceiptAsync.
     */
    private void printCompactReceipt(PrinterReceiptVO printerReceiptVO) {
        resetPrinter();
        sendSafely(DOUBLE_TEXT);
        sendSafely(ALIGN_CENTER);
        // A null field passed straight to getBytes throws NullPointerException, while a null field
        // inside String.format prints as the text null.
        sendLine(printerReceiptVO.getShopName().getBytes(StandardCharsets.UTF_8));
        sendLineFeed();
        sendLine(printerReceiptVO.getShopAddress().getBytes(StandardCharsets.UTF_8));
        sendSafely(ALIGN_LEFT);
        // %-28s pads the left column to 28 characters so the right column lines up; left text
        // longer than 28 characters pushes the right column along instead of being cut.
        sendLine(String.format("%-28s%s", String.format("DATE   : %s", printerReceiptVO.getReceiptDate()), String.format("TIME   : %s", printerReceiptVO.getReceiptTime()))
                .getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("%-28s%s", String.format("BTH NO : %s", printerReceiptVO.getBatchNumber()), String.format("INV NO : %s", printerReceiptVO.getTraceNo()))
                .getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("%-28s%s", String.format("MID    : %s", printerReceiptVO.getMid()), String.format("TID    : %s", printerReceiptVO.getTid()))
                .getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("TXN ID : %s", printerReceiptVO.getTransactionID()).getBytes(StandardCharsets.UTF_8));

        sendLineFeed();
        sendSafely(ALIGN_CENTER);
        sendLine(printerReceiptVO.getTransactionType().getBytes(StandardCharsets.UTF_8));
        sendLine(printerReceiptVO.getMaskedPAN().getBytes(StandardCharsets.UTF_8));
        sendSafely(ALIGN_LEFT);
        sendLine(printerReceiptVO.getPaymentEntryType().getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("CARD TYPE : %s", printerReceiptVO.getCardType()).getBytes(StandardCharsets.UTF_8));
        // These two-column rows use a left width of 25 instead of 28.
        sendLine(String.format("%-25s%s", String.format("APPR CODE : %s", printerReceiptVO.getApprovalCode()), String.format("RREF NO  : %s", printerReceiptVO.getRref()))
                .getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("%-25s%s", String.format("TVR       : %s", printerReceiptVO.getTvr()), String.format("TSI      : %s", printerReceiptVO.getTsi())).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("TRAN CERT : %s", printerReceiptVO.getTc()).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("APP NAME  : %s", printerReceiptVO.getApplicationLabel()).getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("APP ID    : %s", printerReceiptVO.getAid()).getBytes(StandardCharsets.UTF_8));

        sendLineFeed();
        // The line is "TOTAL  ", the currency, a space, then the amount right-aligned in 37
        // characters; a 3-letter currency gives a 48-character line.
        sendLine(String.format("TOTAL  %s %37s", printerReceiptVO.getCurrency(), printerReceiptVO.getAuthorizedAmount()).getBytes(StandardCharsets.UTF_8));
        sendLineFeed();
        sendSafely(ALIGN_CENTER);

        // The signature image and the dashed line print only when the CVM type is "01"; when the
        // signature image is missing, the dashed line still prints.
        if ("01".equals(printerReceiptVO.getCvmType())) {
            if (printerReceiptVO.getImgSignature() != null)
                printBitmap(printerReceiptVO.getImgSignature());

            sendLine("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ ".getBytes(StandardCharsets.UTF_8));
        }

        sendLine(printerReceiptVO.getCvmLabel().getBytes(StandardCharsets.UTF_8));

        sendLineFeed();
        sendLine(printerReceiptVO.getCardholderName().getBytes(StandardCharsets.UTF_8));

        sendLineFeed();

        sendLine(printerReceiptVO.getDisclaimerLabel().getBytes(StandardCharsets.UTF_8));

        sendLineFeed();

        sendLine(printerReceiptVO.getReceiptCopyLabel().getBytes(StandardCharsets.UTF_8));
        sendLine(String.format("VERSION : %s", printerReceiptVO.getAppVersion()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Any exception from the send is caught and reported on the calling thread; only the done
     * notice goes through SharedHandler.runBgThread.
     */
    private void printBytesAsync(byte[] data) {

        try {

            sendSafely(data);

            // Done is posted only once the bytes have been handed to sendBytes. A send error skips
            // it and reaches the catch below, which reports the failure.
            SharedHandler.runBgThread(new Runnable() {
                @Override
                public void run() {
                    notifyPrintDone(EscPosPrinter.this);
                }
            }, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
            notifyPrintFailed(this, ex.getLocalizedMessage());
        }
    }

    /**
     * Follows the same pattern as printBytesAsync: the done notice is posted only when every step
     * of printReceiptPage returns without throwing.
     */
    private void printReceiptAsync(PrinterReceiptVO printerReceiptVO) {

        try {

            printReceiptPage(printerReceiptVO);

            SharedHandler.runBgThread(new Runnable() {
                @Override
                public void run() {
                    notifyPrintDone(EscPosPrinter.this);
                }
            }, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
            notifyPrintFailed(this, ex.getLocalizedMessage());
        }
    }

    /**
     * The buffer holds exactly the data plus one newline byte, and its whole backing array is
     * sent, so 5 bytes of text go out as 6.
     */
    private void sendLine(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length + 1);
        byteBuffer.put(data);
        byteBuffer.put("\n".getBytes(StandardCharsets.UTF_8));

        sendBytes(byteBuffer.array());
    }

    /**
     * Blocks the caller for 200 ms after the reset command. An interrupt ends the wait early and
     * is printed, and printing carries on.
     */
    private void resetPrinter() {
        try {
            sendBytes(RESET_PRINTER);
            Thread.sleep(200);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    private void sendLineFeed() {
        sendBytes(LINE_FEED);
    }

    private void cutPaper() {
        sendBytes(CUT_PAPER);
    }

    // PRINTER CONTROLS
    private final byte[] ALIGN_CENTER = {0x1B, 0x61, 1};  // 01-Centrally aligned
    private final byte[] ALIGN_LEFT = {0x1B, 0x61, 0};     // 00-Left-justification
    private final byte[] ALIGN_RIGHT = {0x1B, 0x61, 2};    // 02-Right-justified
    private final byte[] NORMAL_TEXT = {0x1B, 0x21, 0};    // Normal
    private final byte[] DOUBLE_TEXT = {0x1B, 0x21, 1};
    private final byte[] LARGE_TEXT = {0x1B, 0x21, 0x30}; // Large  Text
    private final byte[] CUT_PAPER = {0x1B, 0x69};         // Prompt for cutting paper
    private final byte[] RESET_PRINTER = {0x1B, 0x40};     // Initialize printer
    private final byte[] LINE_FEED = {0x0A};               // Line feed

    private final int state = BluetoothProfile.STATE_DISCONNECTED;  // 0

    /**
     * The result reaches the listener set with setListener, not a return value or an exception.
     */
    @Override
    public void print(byte[] d) {
        printBytesAsync(d);
    }

    /**
     * The outcome reaches the listener; a failure part-way may leave a partly printed receipt with
     * no cut.
     */
    @Override
    public void printReceipt(PrinterReceiptVO printerReceiptVO) {
        printReceiptAsync(printerReceiptVO);
    }
}
