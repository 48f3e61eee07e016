/*
 * Checks the Bluetooth printer handler against a peer that collects every byte written to it. A
 * receipt is turned into ESC/POS bytes and the delegate hears print done. A write that throws
 * produces only print failed. Printing after a disconnect reports a connection failure and writes
 * nothing. Delegate callbacks are recorded as short strings in a queue that the tests read in
 * order.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.com.elnefen.SSMobileReaderEngine.integration.PrinterHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PrinterReceiptVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterHandlerTest {

    /**
     * The peer appends to it and the tests read it, so both sides lock on it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    @After
    public void detach() {
        BluetoothHandlerManager.getInstance().setPeer(null);
    }

    /**
     * Installs the collecting peer before the handler is built and connected, so every later write
     * lands in printed. The connect queues the connecting and connected events; the first test
     * checks them and the others clear them.
     */
    private BluetoothPrinterHandler connectedPrinter() {
        BluetoothHandlerManager.getInstance().setPeer(data -> {
            synchronized (printed) {
                printed.write(data, 0, data.length);
            }
            return null;
        });
        BluetoothPrinterHandler handler = new BluetoothPrinterHandler();
        handler.setDelegate(new PrinterHandler.PrinterHandlerDelegate() {
            public void printerHandlerDidPrinterConnectingInProgress() { events.add("connecting"); }
            public void printerHandlerDidConnected(String macAddress) { events.add("connected " + macAddress); }
            public void printerHandlerDidDisconnected() { events.add("disconnected"); }
            public void printerHandlerDidConnectionFailedWithError(boolean retry, String error) { events.add("failed"); }
            public void printerHandlerPerformPrintReceiptDone() { events.add("print done"); }
            public void printerHandlerPerformPrintReceiptFailed(String error) { events.add("print failed"); }
        });
        handler.connectBlueToothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        return handler;
    }

    @Test
    public void receiptReachesThePrinterAsEscPosAndDoneReachesTheDelegate() throws Exception {
        BluetoothPrinterHandler handler = connectedPrinter();
        // Polled without waiting, so both connect events are queued by the time
        // connectBlueToothDevice returns.
        assertEquals("connecting", events.poll());
        assertEquals("connected 00:11:22:33:44:55", events.poll());

        // A 16 by 2 logo that is white except for one black pixel per row: x 0 in row 0 and x 9 in
        // row 1.
        Bitmap logo = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.WHITE);
        logo.setPixel(0, 0, Color.BLACK);
        logo.setPixel(9, 1, Color.BLACK);
        PrinterReceiptVO receipt = new PrinterReceiptVO();
        receipt.setImgLogo(logo);
        receipt.setShopName("SHOP");
        receipt.setShopAddress("1 MAIN ST");
        receipt.setTransactionType("SALE");
        receipt.setMaskedPAN("492159******6014");
        receipt.setPaymentEntryType("CHIP");
        receipt.setCurrency("MYR");
        receipt.setAuthorizedAmount("10.00");
        receipt.setCvmLabel("NO SIGNATURE REQUIRED");
        receipt.setCardholderName("ALEX EXAMPLE");
        receipt.setDisclaimerLabel("THANK YOU");
        receipt.setReceiptCopyLabel("CUSTOMER COPY");
        handler.printReceipt(receipt);
        // Runs the work posted to the main looper; the done event is then awaited for up to five
        // seconds.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("print done", events.poll(5, TimeUnit.SECONDS));
        // After GS v 0 come the mode 0, the width in bytes (2, 0) and the height (2, 0), low byte
        // first. Row 0 is 0x80 0x00 because x 0 is the top bit of its first byte. Row 1 is 0x00
        // 0x40 because x 9 is the second bit from the top of its second byte. A line feed follows.
        byte[] bytes;
        synchronized (printed) {
            bytes = printed.toByteArray();
        }
        // logo raster: GS v 0, 2 bytes per row, 2 rows; first pixel and pixel 9 of row 1 black
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0x80, 0, 0, 0x40, 0x0A},
                Arrays.copyOf(bytes, 13));
        String text = new String(bytes, StandardCharsets.UTF_8);
        assertTrue(text.contains("SHOP\n"));
        // The 11-character label "TOTAL  MYR " plus the amount right-aligned in 37 characters
        // makes a 48-character line.
        assertTrue(text.contains("TOTAL  MYR " + String.format("%37s", "10.00") + "\n"));
        assertTrue(text.contains("CUSTOMER COPY\n"));
        // cut, then reset
        assertArrayEquals(new byte[]{0x1B, 0x69, 0x1B, 0x40}, Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length));
    }

    @Test
    public void sendErrorFailsThePrintWithoutDone() throws Exception {
        BluetoothPrinterHandler handler = connectedPrinter();
        // Drops the connect events so that only what the failed print emits is checked.
        events.clear();
        // Swapping in a throwing peer after the connect makes every later write fail, as a lost
        // link would.
        BluetoothHandlerManager.getInstance().setPeer(data -> {
            throw new IllegalStateException("link lost");
        });

        handler.print(new byte[]{0x0A});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("print failed", events.poll(5, TimeUnit.SECONDS));
        // A one-second wait finds nothing else, so no print done follows the failure.
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void printWhileDisconnectedFailsTheConnectionAndSendsNothing() {
        BluetoothPrinterHandler handler = connectedPrinter();
        // Whatever the disconnect emits is cleared below, together with any bytes written while
        // connected.
        handler.disconnectBlueToothDevice();
        events.clear();
        synchronized (printed) {
            printed.reset();
        }

        handler.print(new byte[]{0x0A});

        // Polled without waiting: the failure is reported before print returns, and the peer
        // received no bytes.
        assertEquals("failed", events.poll());
        assertEquals(0, printed.size());
    }
}
