/*
 * Exercises PrinterKitManager against a printer service installed in the Robolectric application,
 * which records what reaches it in fields such as commands, lastBitmap, lastSetting, params, paper
 * and printers. Each test installs that service with one 384-dot printer named P58 and connects
 * before running. The print tests draw through IComboPrint, call startPrint, then inspect the
 * rendered bitmap by counting pure black pixels in chosen regions. The config tests check the
 * exact command text or bytes sent, the values saved to preferences, and the PrinterKitException
 * codes for rejected input.
 */
package app.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.common.util.PreferenceUtil;

import com.galnolix.linkup.printerkit.EShape;
import com.galnolix.linkup.printerkit.IComboConfig;
import com.galnolix.linkup.printerkit.IComboPrint;
import com.galnolix.linkup.printerkit.PrinterKitException;
import com.galnolix.linkup.printerkit.PrinterKitManager;
import com.galnolix.linkup.printerkit.javaBean.BaseConfig;
import com.galnolix.linkup.printerkit.javaBean.ImageConfig;
import com.galnolix.linkup.printerkit.javaBean.ShapeConfig;
import com.galnolix.linkup.printerkit.javaBean.TextConfig;
import com.galnolix.linkup.printerkit.net.ETHMode;
import com.galnolix.linkup.printerkit.net.WifiSTAMode;
import com.galnolix.printerkitdata.base.Align;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import printerservice.PrinterServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterKitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PrinterServiceStandIn service;
    private PrinterKitManager kit;

    /**
     * Runs before each test, so every test gets a new service with P58 at 384 dots wide; the
     * printer must be added before connect so that getPrinterList sees it.
     */
    @Before
    public void connect() {
        service = PrinterServiceHost.install(app);
        service.addPrinter("P58", 384);
        kit = PrinterServiceHost.connect(app);
    }

    /**
     * Passes only when the call throws PrinterKitException with exactly this code; a call that
     * returns normally or throws any other type fails the test.
     */
    private static void assertCode(int code, ThrowingRunnable call) {
        assertEquals(code, assertThrows(PrinterKitException.class, call).getCode());
    }

    /**
     * Counts pixels equal to Color.BLACK in the half-open box from left to right and top to
     * bottom. For example, 0, 0, 384, 40 scans 40 rows of 384 pixels, 15360 in all. Grey edge
     * pixels do not count.
     */
    private static int blackPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int black = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                black += bitmap.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        return black;
    }

    /**
     * Decodes each recorded command as UTF-8, strips a fixed leading prefix and trims, so tests
     * can compare plain setval and do strings. Binary commands come out garbled here, which is why
     * setsUpNetwork checks one by raw bytes.
     */
    private List<String> commandTexts() {
        List<String> texts = new ArrayList<>();
        for (byte[] cmd : service.commands) {
            texts.add(new String(cmd, StandardCharsets.UTF_8).replace("\u001b\u001c& V1 ", "").trim());
        }
        return texts;
    }

    @Test
    public void printsTicket() throws Exception {
        assertEquals(Arrays.asList("P58"), kit.getPrinterList());
        IComboPrint printer = kit.getComboPrintAPI("P58");
        printer.initConfig(null);
        printer.printText("CORNER SHOP", new TextConfig.Builder().align(Align.CENTER).textSize(32).enableBold().build());
        printer.printTexts(new String[]{"Tea", "2", "6.00"}, new int[]{2, 1, 1}, null);
        printer.printQRCode("receipt 0001", null);
        printer.printBarCode("0001234567", null);
        Bitmap logo = Bitmap.createBitmap(800, 100, Bitmap.Config.RGB_565);
        logo.eraseColor(Color.BLACK);
        printer.printImage(logo, new ImageConfig.Builder().imgWidth(200).build());
        printer.startPrint();

        // The receipt is 384 pixels wide, matching the width given to addPrinter. Counting up from
        // the bottom, the regions hold the image, then the barcode, then the QR code, in reverse
        // of the order they were printed, while the bold title sits in the top 40 rows.
        Bitmap receipt = service.lastBitmap;
        int height = receipt.getHeight();
        assertEquals(384, receipt.getWidth());
        assertEquals(0, service.lastSetting.getPrinterMode());
        assertTrue(blackPixels(receipt, 0, 0, 384, 40) > 0);
        assertTrue(blackPixels(receipt, 0, height - 275, 150, height - 125) > 2000);
        assertTrue(blackPixels(receipt, 0, height - 125, 250, height - 25) > 5000);
        assertEquals(200 * 25, blackPixels(receipt, 0, height - 25, 384, height));

        // Code 98 for a printer name the service does not have. Code 104 for a shape after a
        // receipt-mode initConfig, as in printsLabel for column text after a label-mode
        // initConfig.
        assertCode(98, () -> kit.getComboPrintAPI("P80"));
        printer.initConfig(null);
        assertCode(104, () -> printer.printShape(null));
    }

    @Test
    public void printsLabel() throws Exception {
        // Label printing is preceded by detectPaper with a 40 by 30 size, and the bitmap that
        // results is 280x188.
        kit.getComboConfigAPI("P58").detectPaper(1, 40, 30);
        IComboPrint printer = kit.getComboPrintAPI("P58");
        printer.initConfig(new BaseConfig.Builder().mode(1).build());
        printer.printText("LOT 42", new TextConfig.Builder().posX(20).posY(20).build());
        // The rectangle starts at (5,5) and is 260 by 180. Pixel (5,100) lies on its left edge and
        // (150,185) on its bottom edge, at 5 + 180, so both must be black, while the centre
        // (150,100) must stay white, which shows the shape is stroked rather than filled.
        printer.printShape(new ShapeConfig.Builder().shape(EShape.RECT).startX(5).startY(5)
                .width(260).height(180).strokeWidth(3).build());
        // The rejected column call must not stop the startPrint that follows from rendering the
        // text and shape.
        assertCode(104, () -> printer.printTexts(new String[]{"a"}, new int[]{1}, null));
        printer.startPrint();

        Bitmap label = service.lastBitmap;
        assertEquals(1, service.lastSetting.getPrinterMode());
        assertEquals(280, label.getWidth());
        assertEquals(188, label.getHeight());
        assertEquals(Color.BLACK, label.getPixel(5, 100));
        assertEquals(Color.BLACK, label.getPixel(150, 185));
        assertEquals(Color.WHITE, label.getPixel(150, 100));
        // Text placed at posX 20 and posY 20 must leave ink inside the box from x 20 to 140 and y
        // 20 to 50.
        assertTrue(blackPixels(label, 20, 20, 140, 50) > 0);
    }

    @Test
    public void labelTextLinesStack() throws Exception {
        kit.getComboConfigAPI("P58").detectPaper(1, 40, 30);
        IComboPrint printer = kit.getComboPrintAPI("P58");
        printer.initConfig(new BaseConfig.Builder().mode(1).build());
        printer.printText("LOT\nLOT", new TextConfig.Builder().posX(20).posY(20).build());
        printer.startPrint();

        // the second line starts where the first ends
        Bitmap label = service.lastBitmap;
        // The first line is drawn at posY 20, so black pixels found from row 40 down to the bottom
        // show the second LOT sits below it rather than over it.
        assertTrue(blackPixels(label, 20, 40, 140, label.getHeight()) > 0);
    }

    @Test
    public void failedBindIsReported() {
        // Makes binding to the SDK's service component fail, so connectCode must report -1 and
        // must not leave the manager marked as connecting.
        shadowOf(app).declareComponentUnbindable(new ComponentName(PrinterKitManager.SERVICE_PACKAGE, PrinterKitManager.SERVICE_CLASS));
        assertEquals(-1, PrinterServiceHost.connectCode(app));
        assertFalse(PrinterKitManager.getInstance().connecting);
    }

    @Test
    public void setsUpNetwork() throws Exception {
        IComboConfig config = kit.getComboConfigAPI("P58");
        // Static Wi-Fi STA setup must send the ten setval commands below in this order. Auth and
        // encryption, which the builder never set, go out as empty values.
        config.configNetwork(new WifiSTAMode.Builder().ssid("shop-wifi").pwd("secret-123").closeDhcp()
                .ip("192.0.2.50").subnetMask("255.255.255.0").gateway("192.0.2.1").build());
        assertEquals(Arrays.asList("setval \"switch_wifi_eth\" \"wifi\"", "setval \"wifi_mode\" \"1\"",
                "setval \"wifi_sta_name\" \"shop-wifi\"", "setval \"wifi_sta_password\" \"secret-123\"",
                "setval \"wifi_dhcp\" \"disable\"", "setval \"wifi_sta_auth\" \"\"", "setval \"wifi_sta_encry\" \"\"",
                "setval \"wifi_sta_ip\" \"192.0.2.50\"", "setval \"wifi_gatew\" \"192.0.2.1\"",
                "setval \"wifi_netmask\" \"255.255.255.0\""), commandTexts());

        // Cleared so that the Ethernet commands below are indexed from 0.
        service.commands.clear();
        config.configNetwork(new ETHMode.Builder().dhcpClosed().ip("192.0.2.20").subMask("255.255.255.0")
                .gateWay("192.0.2.1").build());
        assertEquals("setval \"switch_wifi_eth\" \"eth\"", commandTexts().get(0));
        // The second Ethernet command is binary, so it is compared byte for byte. The IP is also
        // checked through the service's stored eth_ip value.
        assertArrayEquals(new byte[]{0x12, 'C', 'E', 'W', 20, 2, 0, (byte) 192, 0, (byte) 255, (byte) 255,
                (byte) 255, 1, 2, 0, (byte) 192, 1}, service.commands.get(1));
        assertEquals("192.0.2.20", service.params.get("eth_ip"));
    }

    @Test
    public void detectsPaperAndReboots() throws Exception {
        IComboConfig config = kit.getComboConfigAPI("P58");
        // With zero width and height, detectPaper must still leave a 40 by 30 label in the
        // service's paper state. It also saves print_mode 1 and label_width 40 to preferences.
        config.detectPaper(1, 0, 0);
        assertEquals(40, service.paper.getLabelPagerWidth());
        assertEquals(30, service.paper.getLabelPagerHeight());
        assertEquals(1, service.paper.getPrinterMode());
        assertEquals(1, PreferenceUtil.getInt(app, "print_mode"));
        assertEquals(40, PreferenceUtil.getInt(app, "label_width"));

        config.reboot();
        assertEquals(Arrays.asList("do \"reset_printer\""), commandTexts());

        // With no printers left, P58 is unknown, so detectPaper fails with 98. Afterwards
        // label_width reads 0 rather than the 40 stored earlier.
        service.printers.clear();
        assertCode(98, () -> config.detectPaper(1, 50, 40));
        assertEquals(0, PreferenceUtil.getInt(app, "label_width"));
    }

    @Test
    public void refusesBadSettings() throws Exception {
        IComboConfig config = kit.getComboConfigAPI("P58");
        WifiSTAMode.Builder sta = new WifiSTAMode.Builder().ssid("shop-wifi").pwd("secret-123").closeDhcp()
                .ip("192.0.2.50").subnetMask("255.255.255.0").gateway("192.0.2.1");
        assertCode(100, () -> config.configNetwork(sta.ip("192.0.2.300").build()));
        assertCode(100, () -> config.configNetwork(sta.ip("192.0.2.50").subnetMask("255.0.255.0").build()));
        assertCode(100, () -> config.configNetwork(sta.subnetMask("255.255.255.0").gateway("192.0.3.1").build()));
        assertCode(100, () -> config.configNetwork(sta.gateway("router").build()));
        assertCode(100, () -> config.configNetwork(sta.gateway("192.0.2.1").ssid("s".repeat(32)).build()));
        assertCode(100, () -> config.configNetwork(sta.ssid("shop-wifi").pwd("short").build()));
        assertCode(100, () -> config.configNetwork(new ETHMode.Builder().dhcpClosed().ip("192.0.2.20")
                .subMask("255.255.255.0").gateWay("192.0.2.20").build()));
        assertTrue(service.commands.isEmpty());

        config.detectPaper(1, 40, 30);
        IComboPrint printer = kit.getComboPrintAPI("P58");
        // Once label paper is detected, a receipt-mode initConfig is refused with 103. The
        // printText that follows the failed init gets 101.
        assertCode(103, () -> printer.initConfig(new BaseConfig.Builder().mode(0).build()));
        assertCode(101, () -> printer.printText("LOT 42", null));
    }
}
