/*
 * Prepares print jobs for text, column text, images, barcodes, QR codes and shapes. Each job first
 * has its unset fields filled from the session's base config: -1 marks an unset offset, width or
 * height, and 0 marks an unset align. The job then goes to the TypesettingCanvas session to be
 * drawn. Barcode and QR pixels come from the IPrinterKit service as raw RGB_565 streams and are
 * decoded here. Starting a print renders the session's canvas to one bitmap and pipes its bytes to
 * the service along with their size, dimensions and mode; the two start-print paths are
 * synchronized on this instance.
 */
package app.printer;

import app.common.data.BaseConfig2;
import app.common.data.BitmapInfo;
import app.common.util.BitmapScaler;
import app.common.data.ImageSetting;
import app.common.data.PipeHelper;
import app.common.data.TextSetting;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.galnolix.linkup.printerkit.EShape;
import com.galnolix.linkup.printerkit.IPrinterListener;
import com.galnolix.linkup.printerkit.javaBean.ShapeConfig;
import com.galnolix.linkup.printerkit.javaBean.TextConfig;
import com.galnolix.printerkitdata.BarCodeSetting;
import com.galnolix.printerkitdata.IPrinterInternalCallback;
import com.galnolix.printerkitdata.IPrinterKit;
import com.galnolix.printerkitdata.PrinterConstant;
import com.galnolix.printerkitdata.PrinterKitCodeMsg;
import com.galnolix.printerkitdata.QRCodeSetting;
import com.galnolix.printerkitdata.ResponseData;
import com.galnolix.printerkitdata.StartPrinterSetting;
import com.galnolix.printerkitdata.base.Align;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Prepares text, image, barcode, QR code and shape print jobs and sends the result to the printer service.
 */
public class PrintProcessor {

    /**
     * Tag passed to every Log call in this class; it is public and mutable, so callers can replace
     * it.
     */
    public String logTag = "i";
    /**
     * Connection to the printer service; when it is null, the barcode, QR and start-print paths
     * throw RemoteException before doing any other work.
     */
    public IPrinterKit printerKit;
    /**
     * Shared canvas that supplies the base config, print mode and canvas width, receives every
     * draw call, and is rendered by generateBitmap2 when printing starts.
     */
    public TypesettingCanvas session;

    public PrintProcessor(TypesettingCanvas session, IPrinterKit printerKit) {
        this.session = session;
        this.printerKit = printerKit;
    }

    public ResponseData printText(TextSetting setting) {
        return processText(setting);
    }

    /**
     * A null bitmap is rejected here with the bitmap parameter error before any defaults are
     * applied; the log line reports the size recorded in the setting.
     */
    public ResponseData printImage(ImageSetting setting, Bitmap bitmap) {
        if (bitmap == null) {
            Log.e(logTag, "tag77, printImage, BitmapSize=0,please check. getBitmapSize=" + setting.getBitmapSize());
            ResponseData response = new ResponseData();
            response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            return response;
        }
        return processImage(setting, bitmap);
    }

    /**
     * Throws RemoteException only when printerKit is null or the service call itself fails.
     */
    public ResponseData printBarCode(BarCodeSetting setting) throws RemoteException {
        return processBarCode(setting);
    }

    public ResponseData printQRCode(QRCodeSetting setting) throws RemoteException {
        return processQRCode(setting);
    }

    public ResponseData startPrint(StartPrinterSetting setting, IPrinterInternalCallback callback)
            throws RemoteException {
        return processStartPrint(setting, callback);
    }

    public void startPrintWithListener(StartPrinterSetting setting, IPrinterListener listener,
                                       IPrinterInternalCallback callback) throws RemoteException {
        processStartPrintWithListener(setting, listener, callback);
    }

    /**
     * Column printing is refused when the base config's print mode is label; otherwise every
     * config is rebuilt and passed to drawTexts together with the caller's arrays. Both the
     * columns and configs arrays are changed in place. The loop runs over configs.length, so
     * columns must have at least that many entries.
     */
    public ResponseData printTexts(String[] contents, int[] columns, TextConfig[] configs) {
        ResponseData response = new ResponseData();
        BaseConfig2 defaults = session.getBaseConfig();
        if (defaults.getPrintMode() == PrinterConstant.MODE_LABEL) {
            Log.e(logTag, "printing by column is not supported in label mode");
            response.setCode(PrinterKitCodeMsg.CODE_MODE_FEATURE);
            response.setMsg(PrinterKitCodeMsg.MSG_MODE_FEATURE);
            return response;
        }

        for (int i = 0; i < configs.length; i++) {
            // Negative column widths are clamped to 0 rather than rejected.
            if (columns[i] < 0) {
                columns[i] = 0;
            }
            TextConfig config = configs[i];
            // A null slot is treated as a default-built config, so its size and align fall through
            // to the base defaults below.
            if (config == null) {
                config = new TextConfig.Builder().build();
            }
            // Only text size, alignment and bold are set on the rebuilt config; any other field
            // takes whatever the Builder defaults to.
            TextConfig.Builder builder = new TextConfig.Builder();
            if (config.getTxtSize() <= 0.0f) {
                builder.textSize(defaults.getTextSize());
            } else {
                builder.textSize(config.getTxtSize());
            }
            // Align.NONE means the caller left alignment unset, so the base config's numeric align
            // code is converted through alignFromCode.
            if (config.getAlignPosition() == Align.NONE) {
                builder.align(alignFromCode(defaults.getAlign()));
            } else {
                builder.align(config.getAlignPosition());
            }
            if (config.isBold()) {
                builder.enableBold();
            }
            configs[i] = builder.build();
        }
        return session.drawTexts(response, contents, columns, configs);
    }

    /**
     * Fills a text size of 0 or less, an offset of -1 and an align of 0 from the base config. It
     * writes them straight into the caller's setting before drawText.
     */
    private ResponseData processText(TextSetting setting) {
        ResponseData response = new ResponseData();
        Log.d(logTag, "tag77, printTextProcess json=" + setting.toString());
        BaseConfig2 defaults = session.getBaseConfig();
        if (setting.getTextSize() <= 0.0f) {
            setting.setTextSize(defaults.getTextSize());
        }
        if (setting.getOffset() == -1) {
            setting.setOffset(defaults.getOffset());
        }
        if (setting.getAlign() == 0) {
            setting.setAlign(defaults.getAlign());
        }
        return session.drawText(response, setting);
    }

    private ResponseData processImage(ImageSetting setting, Bitmap bitmap) {
        ResponseData response = new ResponseData();
        Log.d(logTag, "tag77, printImageProcess json=" + setting.toString());
        BaseConfig2 defaults = session.getBaseConfig();
        if (setting.getOffset() == -1) {
            setting.setOffset(defaults.getOffset());
        }
        if (setting.getAlign() == 0) {
            setting.setAlign(defaults.getAlign());
        }

        if (bitmap == null) {
            Log.e(logTag, "tag77, printImageProcess() , bitmap == null. ImageWidth=" + setting.getImageWidth()
                    + " ,imageHeight=" + setting.getImageHeight());
            response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            return response;
        }

        // target starts as the caller's bitmap and is replaced only when a scaling branch produces
        // a new one.
        Bitmap target = bitmap;
        // For example, a canvas width of 800 gives paperWidth 576, while a canvas of 384 keeps
        // 384.
        int paperWidth = clampPrintableWidth(session.getCanvasWidth());
        int bmpWidth = target.getWidth();
        int bmpHeight = target.getHeight();

        Log.d(logTag, "tag77, printImageProcess bitmap,bmpWidth=" + bmpWidth + " ,bmpHeight="
                + bmpHeight + " ,获取画布的宽或设置画布的宽 CanwasWidth=" + session.getCanvasWidth()
                + " ,纸的可打印宽度 printableWidth=" + paperWidth);

        // Default zoom draws the bitmap unscaled; only width or height values of -1 are replaced
        // by the bitmap's own size, and any other requested size is kept as given.
        if (setting.isDefaultZoom()) {
            int width = setting.getImageWidth() != -1 ? setting.getImageWidth() : bmpWidth;
            int height = setting.getImageHeight() != -1 ? setting.getImageHeight() : bmpHeight;
            setting.setImageWidth(width);
            setting.setImageHeight(height);
            Log.d(logTag, "tag77, printImageProcess, no zoom,  bmpWidth=" + target.getWidth()
                    + " ,new bmpHeight=" + target.getHeight());
        } else {
            // Label mode uses the requested size directly. 0 on either axis is an error, a
            // negative value on an axis keeps the bitmap's size on that axis, and the bitmap is
            // passed to BitmapScaler.scale unless both axes are negative.
            if (session.getLabelMode() == PrinterConstant.MODE_LABEL) {
                if (setting.getImageWidth() == 0 || setting.getImageHeight() == 0) {
                    response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
                    response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
                    return response;
                }
                if (setting.getImageWidth() < 0 && setting.getImageHeight() < 0) {
                    setting.setImageWidth(bmpWidth);
                    setting.setImageHeight(bmpHeight);
                } else if (setting.getImageWidth() < 0 && setting.getImageHeight() > 0) {
                    target = BitmapScaler.scale(target, bmpWidth, setting.getImageHeight());
                    setting.setImageWidth(bmpWidth);
                    setting.setImageHeight(setting.getImageHeight());
                } else if (setting.getImageWidth() > 0 && setting.getImageHeight() < 0) {
                    target = BitmapScaler.scale(target, setting.getImageWidth(), bmpHeight);
                    setting.setImageWidth(setting.getImageWidth());
                    setting.setImageHeight(bmpHeight);
                } else {
                    target = BitmapScaler.scale(target, setting.getImageWidth(), setting.getImageHeight());
                    setting.setImageWidth(setting.getImageWidth());
                    setting.setImageHeight(setting.getImageHeight());
                }
            } else {
                // In common mode the aspect ratio is always kept and the result is never wider
                // than paperWidth. The setting is then overwritten with the scaled bitmap's real
                // size.
                Log.d(logTag, "tag77, printImageProcess 需要缩放打印bitmap, isDefaultZoom=" + setting.isDefaultZoom());
                // With no requested size, scaling happens only when the bitmap is wider than the
                // paper. For example, a 1152x400 bitmap on 576 paper gives widthRatio 0.5 and
                // adjustedHeight 576*400/1152 = 200, so the result is 576x200.
                if (setting.getImageWidth() == -1 && setting.getImageHeight() == -1) {
                    if (bmpWidth > paperWidth) {
                        float widthRatio = (float) paperWidth / bmpWidth;
                        // Integer division truncates. For example, 576*333/1000 gives 191, not
                        // 191.8, so heightRatio can fall slightly below widthRatio.
                        int adjustedHeight = paperWidth * bmpHeight / bmpWidth;
                        float heightRatio = (float) adjustedHeight / bmpHeight;
                        target = scaleBitmap(target, bmpWidth, bmpHeight, widthRatio, heightRatio);
                    }
                } else if (setting.getImageWidth() == -1) {
                    if (bmpWidth > paperWidth) {
                        float widthRatio = (float) paperWidth / bmpWidth;
                        int adjustedHeight = paperWidth * bmpHeight / bmpWidth;
                        float heightRatio = (float) adjustedHeight / bmpHeight;
                        target = scaleBitmap(target, bmpWidth, bmpHeight, widthRatio, heightRatio);
                    }
                } else if (setting.getImageHeight() == -1) {
                    float widthRatio;
                    int adjustedHeight;
                    if (setting.getImageWidth() > paperWidth) {
                        widthRatio = (float) paperWidth / bmpWidth;
                        adjustedHeight = paperWidth * bmpHeight / bmpWidth;
                    } else {
                        widthRatio = (float) setting.getImageWidth() / bmpWidth;
                        adjustedHeight = setting.getImageWidth() * bmpHeight / bmpWidth;
                    }
                    float heightRatio = (float) adjustedHeight / bmpHeight;
                    target = scaleBitmap(target, bmpWidth, bmpHeight, widthRatio, heightRatio);
                } else {
                    float widthRatio;
                    int adjustedHeight;
                    if (setting.getImageWidth() > paperWidth) {
                        widthRatio = (float) paperWidth / bmpWidth;
                        adjustedHeight = paperWidth * bmpHeight / bmpWidth;
                    } else {
                        widthRatio = (float) setting.getImageWidth() / bmpWidth;
                        adjustedHeight = setting.getImageWidth() * bmpHeight / bmpWidth;
                    }
                    float heightRatio = (float) adjustedHeight / bmpHeight;
                    target = scaleBitmap(target, bmpWidth, bmpHeight, widthRatio, heightRatio);
                }
                // The stored size must match the bitmap actually passed to drawImage, because
                // scaleBitmap's output can differ from the requested numbers.
                setting.setImageWidth(target.getWidth());
                setting.setImageHeight(target.getHeight());
            }
            Log.d(logTag, "tag77, printImageProcess, zoom in or out, bmpWidth=" + target.getWidth()
                    + " ,new bmpHeight=" + target.getHeight());
        }
        return session.drawImage(response, target, setting);
    }

    /**
     * Maps base-config align codes: 2 gives CENTER, 3 gives RIGHT, and every other value,
     * including 0 and 1, gives LEFT.
     */
    private Align alignFromCode(int alignCode) {
        switch (alignCode) {
            case 2:
                return Align.CENTER;
            case 3:
                return Align.RIGHT;
            default:
                return Align.LEFT;
        }
    }

    /**
     * Shapes are refused in common print mode; in any other mode the config is normalized before
     * drawShape so that no negative or zero geometry reaches the canvas.
     */
    public ResponseData printShape(ShapeConfig config) {
        ResponseData response = new ResponseData();
        if (session.getBaseConfig().getPrintMode() == PrinterConstant.MODE_COMMON) {
            Log.e(logTag, "normal thermal printing does not support the print shape function");
            response.setCode(PrinterKitCodeMsg.CODE_MODE_FEATURE);
            response.setMsg(PrinterKitCodeMsg.MSG_MODE_FEATURE);
            return response;
        }
        ShapeConfig normalized = normalizeShape(config);
        return session.drawShape(response, normalized);
    }

    /**
     * The buffer is sized by getByteCount, which is the row bytes times the height; for example,
     * 576x200 at 4 bytes per pixel is 460,800 bytes. The backing array is returned directly,
     * without another copy.
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * The matrix is applied over the full source rectangle with filtering on, so the new size is
     * about srcWidth*widthRatio by srcHeight*heightRatio.
     */
    private Bitmap scaleBitmap(Bitmap source, int srcWidth, int srcHeight, float widthRatio, float heightRatio) {
        Matrix matrix = new Matrix();
        matrix.postScale(widthRatio, heightRatio);
        return Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Fills the offset and align defaults first, so the generated barcode is described by the
     * final setting. The decoded bitmap's size then fills any width or height still at -1 before
     * drawImage.
     */
    private ResponseData processBarCode(BarCodeSetting setting) throws RemoteException {
        if (printerKit == null) {
            Log.e(logTag, "printBarCodeProcess mAidlPrinterKit== null");
            throw new RemoteException("RemoteException msg:23 打印服务未连接");
        }
        ResponseData response = new ResponseData();
        Log.d(logTag, "tag77, printBarCodeProcess json=" + setting.toString());
        BaseConfig2 defaults = session.getBaseConfig();
        if (setting.getOffset() == -1) {
            setting.setOffset(defaults.getOffset());
        }
        if (setting.getAlign() == 0) {
            setting.setAlign(defaults.getAlign());
        }
        // The service returns the barcode as a raw pixel stream. decodeBitmap needs the setting's
        // width and height to interpret that stream.
        ParcelFileDescriptor descriptor = printerKit.generateBarCode(setting);
        if (descriptor == null) {
            Log.e(logTag, "tag77, printBarCodeProcess() , ParcelFileDescriptor == null. ImageWidth="
                    + setting.getImageWidth() + " ,ImageHeight=" + setting.getImageHeight());
            response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            return response;
        }

        Bitmap bitmap = decodeBitmap(setting, descriptor);
        if (bitmap == null) {
            Log.e(logTag, "tag77, printBarCodeProcess() , bitmap == null. ImageWidth="
                    + setting.getImageWidth() + " ,ImageHeight=" + setting.getImageHeight());
            response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            return response;
        }

        if (setting.getImageWidth() == -1) {
            setting.setImageWidth(bitmap.getWidth());
        }
        if (setting.getImageHeight() == -1) {
            setting.setImageHeight(bitmap.getHeight());
        }
        return session.drawImage(response, bitmap, setting);
    }

    /**
     * Works like the barcode path, but forces a square first. For example, 300x200 becomes 200x200
     * before the service is asked to generate the code.
     */
    private ResponseData processQRCode(QRCodeSetting setting) throws RemoteException {
        if (printerKit == null) {
            Log.e(logTag, "printQRCodeProcess mAidlPrinterKit== null");
            throw new RemoteException("RemoteException msg:23 打印服务未连接");
        }
        ResponseData response = new ResponseData();
        Log.d(logTag, "tag77, printQRCodeProcess json=" + setting.toString());
        BaseConfig2 defaults = session.getBaseConfig();
        if (setting.getOffset() == -1) {
            setting.setOffset(defaults.getOffset());
        }
        if (setting.getAlign() == 0) {
            setting.setAlign(defaults.getAlign());
        }
        // The smaller side wins, so the same size is used both for generating the code and for
        // decoding its pixels.
        int size = Math.min(setting.getImageWidth(), setting.getImageHeight());
        setting.setImageWidth(size);
        setting.setImageHeight(size);
        ParcelFileDescriptor descriptor = printerKit.generateQRCode(setting);
        if (descriptor == null) {
            Log.e(logTag, "tag77, printQRCodeProcess() , ParcelFileDescriptor == null. ImageWidth="
                    + setting.getImageWidth() + " ,ImageHeight=" + setting.getImageHeight());
            response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            return response;
        }

        Bitmap bitmap = decodeBitmap(setting, descriptor);
        if (bitmap == null) {
            Log.e(logTag, "tag77, printQRCodeProcess() , bitmap == null. ImageWidth="
                    + setting.getImageWidth() + " ,ImageHeight=" + setting.getImageHeight());
            response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            return response;
        }
        if (setting.getImageWidth() == -1) {
            setting.setImageWidth(bitmap.getWidth());
        }
        if (setting.getImageHeight() == -1) {
            setting.setImageHeight(bitmap.getHeight());
        }
        return session.drawImage(response, bitmap, setting);
    }

    /**
     * Reads raw RGB_565 pixels from the descriptor into a bitmap of the setting's size; null on read failure.
     */
    private Bitmap decodeBitmap(BitmapInfo setting, ParcelFileDescriptor descriptor) {
        // Both streams are closed by try-with-resources, and closing the AutoCloseInputStream also
        // closes the descriptor.
        try (InputStream is = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // The whole stream is buffered in memory in 4096-byte chunks before any pixel is
                // copied.
                while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                byte[] data = baos.toByteArray();
                Bitmap bitmap = Bitmap.createBitmap(setting.getImageWidth(), setting.getImageHeight(),
                        Bitmap.Config.RGB_565);
                // RGB_565 uses 2 bytes per pixel, so a 200x200 image needs at least 80,000 bytes;
                // copyPixelsFromBuffer throws a runtime exception if the buffer is shorter, and
                // the IOException catch does not handle that.
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
                return bitmap;
            }
        } catch (IOException e) {
            Log.e(logTag, "tag77,unpackFromBuffer client bitmap Exception:" + e.toString());
            return null;
        }
    }

    /**
     * Builds a fresh config: start coordinates clamped to at least 0, width and height of 0 or
     * less replaced by 50, and stroke width at least 1. End points are copied only for SOLID_LINE.
     */
    private ShapeConfig normalizeShape(ShapeConfig config) {
        ShapeConfig.Builder builder = new ShapeConfig.Builder();
        builder.startX(Math.max(config.getStartX(), 0));
        builder.startY(Math.max(config.getStartY(), 0));

        if (config.getShape() == EShape.SOLID_LINE) {
            if (config.getEndX() <= -1) {
                // An unset end X defaults to 80. An unset end Y reuses the clamped start Y, which
                // makes a horizontal line; for example, start Y -5 gives both start and end Y of
                // 0.
                builder.endX(80);
            } else {
                builder.endX(config.getEndX());
            }
            if (config.getEndY() <= -1) {
                builder.endY(Math.max(config.getStartY(), 0));
            } else {
                builder.endY(config.getEndY());
            }
        }

        if (config.getWidth() <= 0) {
            builder.width(50);
        } else {
            builder.width(config.getWidth());
        }
        if (config.getHeight() <= 0) {
            builder.height(50);
        } else {
            builder.height(config.getHeight());
        }
        builder.strokeWidth(Math.max(config.getStrokeWidth(), 1));
        builder.shape(config.getShape());
        return builder.build();
    }

    /**
     * Renders the session canvas and sends its raw pixel bytes to the service synchronously,
     * returning the service's response. Any exception after rendering, including a RemoteException
     * from printBitmap, becomes the bitmap parameter error instead of being thrown.
     */
    private synchronized ResponseData processStartPrint(StartPrinterSetting setting,
                                                        IPrinterInternalCallback callback) throws RemoteException {
        if (printerKit == null) {
            Log.e(logTag, "tag77,startPrintProcess mAidlPrinterKit== null");
            throw new RemoteException("RemoteException msg:23 打印服务未连接");
        }
        ResponseData response = new ResponseData();
        // A null render is reported as code -1 rather than a PrinterKitCodeMsg code.
        Bitmap bitmap = session.generateBitmap2();
        if (bitmap == null) {
            Log.e(logTag, "startPrintProcess, bitmap width=0 or height=0.");
            response.setCode(-1);
            response.setMsg("bitmap width = 0 or height = 0");
            return response;
        }

        ParcelFileDescriptor descriptor = null;
        try {
            byte[] data = bitmapToBytes(bitmap);
            descriptor = PipeHelper.createPipe("printBitmap", data);
            // Size, width, height and mode travel with the stream because the bytes carry no
            // header; the receiver needs all of them to rebuild the bitmap.
            setting.setBitmapSize((long) data.length);
            setting.setBitmapWidth(bitmap.getWidth());
            setting.setBitmapHeight(bitmap.getHeight());
            setting.setPrinterMode(session.getLabelMode());
            response = printerKit.printBitmap(setting, descriptor, callback);
            // Recycling happens only after printBitmap returns, so the pixels are fully copied
            // before the bitmap is released.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR);
            response.setMsg(PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
        } finally {
            // Runs on both success and failure, so this side of the pipe is always closed once the
            // print call finishes.
            closeDescriptor(descriptor);
        }
        return response;
    }

    /**
     * Same flow as processStartPrint, except that the service reports results through callback,
     * and listener hears only the local failures: an empty render or an exception. On success the
     * listener is not called here.
     */
    private synchronized void processStartPrintWithListener(StartPrinterSetting setting,
                                                            IPrinterListener listener,
                                                            IPrinterInternalCallback callback)
            throws RemoteException {
        Log.d(logTag, "tag77, startPrintProcess json=" + setting.toString());
        if (printerKit == null) {
            Log.e(logTag, "tag77,startPrintProcess with listener mAidlPrinterKit == null");
            throw new RemoteException("RemoteException msg:23 打印服务未连接");
        }

        Bitmap bitmap = session.generateBitmap2();
        if (bitmap == null) {
            // With a null listener, both local failures return silently.
            if (listener != null) {
                listener.onResult(-1, "bitmap width=0 or height=0");
            }
            return;
        }

        ParcelFileDescriptor descriptor = null;
        try {
            byte[] data = bitmapToBytes(bitmap);
            descriptor = PipeHelper.createPipe("printBitmap", data);
            setting.setBitmapSize((long) data.length);
            setting.setBitmapWidth(bitmap.getWidth());
            setting.setBitmapHeight(bitmap.getHeight());
            setting.setPrinterMode(session.getLabelMode());
            printerKit.printBitmapCallback(setting, descriptor, callback);
            bitmap.recycle();
        } catch (Exception e) {
            if (listener != null) {
                listener.onResult(PrinterKitCodeMsg.CODE_BITMAP_PARAMETER_ERROR, PrinterKitCodeMsg.MSG_BITMAP_PARAMETER_ERROR);
            }
        } finally {
            closeDescriptor(descriptor);
        }
    }

    /**
     * Accepts null so the finally blocks can call it even when pipe creation failed. A close error
     * is logged, not thrown, so it cannot replace the print result.
     */
    private void closeDescriptor(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        try {
            descriptor.close();
        } catch (IOException e) {
            Log.e(logTag, "tag77, close descriptor Exception:" + e.toString());
        }
    }

    /** Caps the canvas width at the widest printable width of 576. */
    private int clampPrintableWidth(int requestedWidth) {
        return Math.min(requestedWidth, 576);
    }
}
