package printerservice;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;

import com.galnolix.printerkitdata.BarCodeSetting;
import com.galnolix.printerkitdata.CmdSetting;
import com.galnolix.printerkitdata.IPrinterInternalCallback;
import com.galnolix.printerkitdata.IPrinterKit;
import com.galnolix.printerkitdata.KitPrinter;
import com.galnolix.printerkitdata.PrinterKitCodeMsg;
import com.galnolix.printerkitdata.PrintersInfo;
import com.galnolix.printerkitdata.QRCodeSetting;
import com.galnolix.printerkitdata.ResponseData;
import com.galnolix.printerkitdata.StartPrinterSetting;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the printer service app (PrinterKitManager.SERVICE_PACKAGE / SERVICE_CLASS), a
 * separate host app that can't be had here. It is an in-process IPrinterKit.Stub that the tests
 * register with Robolectric under that component name. It keeps a list of printers, receives what
 * the kit sends and answers from it: print jobs arrive as RGB_565 pixels through the pipe and are
 * kept as a bitmap; barcode and QR pixels are drawn with ZXing; configuration commands arrive
 * Base64 coded, are decoded and kept, setval values are stored and getval answers from them; no
 * printer is driven.
 */
public class PrinterServiceStandIn extends IPrinterKit.Stub {

    private static final Pattern TEXT_CMD = Pattern.compile("V1 (getval|setval|do) \"([^\"]*)\"(?: \"([^\"]*)\")?");

    public final List<KitPrinter> printers = new ArrayList<>();
    /** Every command received (configParams, setParams, sendESCCmd), decoded, in order. */
    public final List<byte[]> commands = new ArrayList<>();
    /** Printer parameters as the setval commands and the Ethernet packet left them. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public StartPrinterSetting lastSetting;
    public Bitmap lastBitmap;
    /** The paper asked for by the last detectPaper. */
    public StartPrinterSetting paper;

    public KitPrinter addPrinter(String name, int type) {
        KitPrinter printer = new KitPrinter();
        printer.setPrinterName(name);
        printer.setPrinterType(type);
        printer.setPrinterAddress(name);
        printers.add(printer);
        return printer;
    }

    private KitPrinter find(String name) {
        for (KitPrinter printer : printers) {
            if (printer.getPrinterName().equals(name)) {
                return printer;
            }
        }
        return null;
    }

    private static ResponseData response(int code, String msg) {
        ResponseData data = new ResponseData();
        data.setCode(code);
        data.setMsg(msg);
        return data;
    }

    private static ResponseData noPrinter() {
        return response(PrinterKitCodeMsg.CODE_PRINTER_NOT_EXIST, PrinterKitCodeMsg.MSG_PRINTER_ID_NOT_EXIST);
    }

    @Override
    public PrintersInfo queryOnlinePrinter() {
        PrintersInfo info = new PrintersInfo();
        info.setPrinters(new ArrayList<KitPrinter>());
        for (KitPrinter printer : printers) {
            if (printer.getPrinterStatus() != -1) {
                info.getPrinters().add(printer);
            }
        }
        return info;
    }

    @Override
    public byte getStatus(String address) {
        KitPrinter printer = find(address);
        return printer == null ? -1 : (byte) printer.getPrinterStatus();
    }

    @Override
    public ResponseData printBitmap(StartPrinterSetting setting, ParcelFileDescriptor pfd,
                                    IPrinterInternalCallback callback) throws RemoteException {
        ResponseData result = receive(setting, pfd);
        if (result.getCode() == 0 && callback != null) {
            callback.onCallback(0, result.getMsg());
        }
        return result;
    }

    @Override
    public void printBitmapCallback(StartPrinterSetting setting, ParcelFileDescriptor pfd,
                                    IPrinterInternalCallback callback) throws RemoteException {
        ResponseData result = receive(setting, pfd);
        if (callback != null) {
            callback.onCallback(result.getCode(), result.getMsg());
        }
    }

    /** Reads bitmapSize bytes of RGB_565 pixels (the writer may still be at work) into a bitmap. */
    private ResponseData receive(StartPrinterSetting setting, ParcelFileDescriptor pfd) {
        if (setting == null || find(setting.getPrinterID()) == null) {
            return noPrinter();
        }
        int width = setting.getBitmapWidth();
        int height = setting.getBitmapHeight();
        byte[] data = new byte[(int) setting.getBitmapSize()];
        int read = 0;
        long deadline = System.currentTimeMillis() + 5000;
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
            while (read < data.length && System.currentTimeMillis() < deadline) {
                int n = in.read(data, read, data.length - read);
                if (n > 0) {
                    read += n;
                } else {
                    Thread.sleep(5);
                }
            }
        } catch (IOException | InterruptedException e) {
            return response(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR, e.toString());
        }
        if (width <= 0 || height <= 0 || read < data.length || data.length < 2 * width * height) {
            return response(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR, PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        lastSetting = setting;
        lastBitmap = bitmap;
        return response(0, "success");
    }

    @Override
    public ParcelFileDescriptor generateBarCode(BarCodeSetting setting) {
        try {
            return draw(setting.getTxtContent(), BarcodeFormat.valueOf(setting.getCodeFormat()),
                    setting.getImageWidth(), setting.getImageHeight());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor generateQRCode(QRCodeSetting setting) {
        return draw(setting.getContent(), BarcodeFormat.QR_CODE, setting.getImageWidth(), setting.getImageHeight());
    }

    /** RGB_565 pixels (black 0x0000, white 0xFFFF) of exactly width x height, in a file to read. */
    private ParcelFileDescriptor draw(String content, BarcodeFormat format, int width, int height) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
            byte[] pixels = new byte[2 * width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean black = matrix.get(x * matrix.getWidth() / width, y * matrix.getHeight() / height);
                    byte value = black ? 0 : (byte) 0xFF;
                    pixels[2 * (y * width + x)] = value;
                    pixels[2 * (y * width + x) + 1] = value;
                }
            }
            File file = File.createTempFile("code", ".rgb565");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(pixels);
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return pfd;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ResponseData sendESCCmd(String address, byte[] cmd) {
        if (find(address) == null) {
            return noPrinter();
        }
        commands.add(cmd);
        return response(0, "success");
    }

    @Override
    public ResponseData setParams(CmdSetting cmd, String address) {
        return configParams(Collections.singletonList(cmd), address);
    }

    @Override
    public ResponseData configParams(List<CmdSetting> cmds, String address) {
        if (find(address) == null) {
            return noPrinter();
        }
        StringBuilder answer = new StringBuilder();
        for (CmdSetting cmd : cmds) {
            byte[] bytes = Base64.decode(cmd.getCmd(), Base64.NO_WRAP);
            commands.add(bytes);
            answer.append(apply(bytes));
        }
        return response(0, answer.toString());
    }

    /** Applies one command to params; returns the values a query asks for. */
    private String apply(byte[] cmd) {
        if (cmd.length == 17 && cmd[0] == 0x12 && cmd[3] == 'W') {
            params.put("eth_ip", ip(cmd, 4));
            params.put("eth_netmask", ip(cmd, 8));
            params.put("eth_gateway", ip(cmd, 12));
            params.put("eth_dhcp", cmd[16] == 1 ? "disable" : "enable");
            return "";
        }
        if (cmd.length == 4 && cmd[0] == 0x12 && cmd[3] == 'R') {
            return "eth_ip=" + params.get("eth_ip") + ";eth_netmask=" + params.get("eth_netmask")
                    + ";eth_gateway=" + params.get("eth_gateway") + ";eth_dhcp=" + params.get("eth_dhcp") + ";";
        }
        Matcher m = TEXT_CMD.matcher(new String(cmd, StandardCharsets.UTF_8));
        if (!m.find()) {
            return "";
        }
        if (m.group(1).equals("setval")) {
            params.put(m.group(2), m.group(3));
        } else if (m.group(1).equals("getval")) {
            return m.group(2) + "=" + params.get(m.group(2)) + ";";
        }
        return "";
    }

    /** The Ethernet packet carries each address lowest octet first. */
    private static String ip(byte[] cmd, int at) {
        return (cmd[at + 3] & 0xFF) + "." + (cmd[at + 2] & 0xFF) + "." + (cmd[at + 1] & 0xFF) + "." + (cmd[at] & 0xFF);
    }

    @Override
    public ResponseData detectPaper(StartPrinterSetting setting) {
        if (setting == null || find(setting.getPrinterID()) == null) {
            return noPrinter();
        }
        paper = setting;
        return response(0, "success");
    }
}
