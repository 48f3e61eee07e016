/*
 * Adapts the combo-print interface to a remote printer kit. initConfig resolves a print mode
 * against the one stored in preferences, builds a TypesettingCanvas from the resolved base
 * settings and the printersInfo set beforehand, and wraps it with printerKit in a PrintProcessor.
 * Each print method checks the initialized flag, fills in defaults for a missing config, and
 * copies the config into a setting object tagged with deviceName. It hands that setting to the
 * processor and passes the returned ResponseData to ResponseExceptionParser, which turns a
 * non-zero code into a PrinterKitException. startPrint clears the flag, so a completed job needs
 * initConfig again before more content can be added.
 */
package app.printer;

import app.common.data.BaseConfig2;
import app.common.data.ImageSetting;
import app.common.util.PreferenceUtil;
import app.common.data.TextSetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.galnolix.linkup.printerkit.EPrintException;
import com.galnolix.linkup.printerkit.IComboPrint;
import com.galnolix.linkup.printerkit.IPrinterListener;
import com.galnolix.linkup.printerkit.PrinterKitException;
import com.galnolix.linkup.printerkit.javaBean.BarCodeConfig;
import com.galnolix.linkup.printerkit.javaBean.BaseConfig;
import com.galnolix.linkup.printerkit.javaBean.ImageConfig;
import com.galnolix.linkup.printerkit.javaBean.QRCodeConfig;
import com.galnolix.linkup.printerkit.javaBean.ShapeConfig;
import com.galnolix.linkup.printerkit.javaBean.TextConfig;
import com.galnolix.printerkitdata.BarCodeSetting;
import com.galnolix.printerkitdata.IPrinterInternalCallback;
import com.galnolix.printerkitdata.IPrinterKit;
import com.galnolix.printerkitdata.PrinterConstant;
import com.galnolix.printerkitdata.PrintersInfo;
import com.galnolix.printerkitdata.QRCodeSetting;
import com.galnolix.printerkitdata.ResponseData;
import com.galnolix.printerkitdata.StartPrinterSetting;

public class ComboPrinter implements IComboPrint {
    public static final String TAG = "ComboPrintImpl";
    public static final String NOT_INIT_MSG = "please call initConfig first";
    public final Context context;
    /**
     * May stay null if setPrintersInfo is never called, in which case it reaches the canvas as
     * null.
     */
    public PrintersInfo printersInfo;
    public IPrinterKit printerKit;
    /**
     * Created by initConfig and replaced on each call; every print method returns without doing
     * anything while it is null.
     */
    public PrintProcessor executor;
    public final String deviceName;
    /**
     * Gates every print method. It is volatile because the start-print callbacks also write it,
     * and those callbacks come from the remote side rather than from the caller's own call.
     */
    public volatile boolean initialized;
    public TypesettingCanvas manager;

    /**
     * Only stores its arguments; nothing can be printed until initConfig succeeds.
     */
    public ComboPrinter(Context context, String deviceName, IPrinterKit printerKit) {
        this.context = context;
        this.deviceName = deviceName;
        this.printerKit = printerKit;
    }

    /**
     * init the base setting
     *
     * @param baseConfig baseConfig
     * @throws PrinterKitException if the mode of baseConfig and the stored print mode are set and not equal
     */
    @Override
    public void initConfig(BaseConfig baseConfig) throws PrinterKitException {
        // This is cleared before the mode check and set only once the config is complete, so a
        // failed check leaves the printer uninitialized.
        initialized = false;
        // A null config is replaced by a default-built one, so the mode resolution below still
        // runs.
        if (baseConfig == null) {
            baseConfig = new BaseConfig.Builder().build();
        }
        BaseConfig2 base = new BaseConfig2();

        // The code treats -1 from either source as "no mode given".
        int spMode = PreferenceUtil.getInt(context, "print_mode");
        int baseMode = baseConfig.getMode();
        Log.e(TAG, "spMode==" + spMode + ", baseMode==" + baseMode);

        // Worked cases: stored 2 with configured -1 gives mode 2; stored 2 with configured 1
        // throws; stored -1 with configured 1 keeps 1.
        if (spMode != -1) {
            // A stored mode is used; a configured mode must agree with it
            if (baseMode == -1) {
                baseMode = spMode;
            } else {
                if (baseMode != spMode) {
                    throw new PrinterKitException(EPrintException.ERR_MODE_NOT_MATCH.getCode(), EPrintException.ERR_MODE_NOT_MATCH.getMsg());
                }
            }
        } else {
            if (baseMode == -1) {
                // Neither stored nor configured: fall back to mode 0
                baseMode = PrinterConstant.MODE_COMMON;
            }
        }

        // Only the mode can differ from the caller's config; the other fields are copied as given,
        // and the device name is added.
        base.setAlign(baseConfig.getAlignPosition().getValue());
        base.setTxtSize(baseConfig.getTxtSize());
        base.setMode(baseMode);
        base.setDeviceName(deviceName);
        base.setLeftIndent(baseConfig.getLeftIndent());
        base.setWidth(baseConfig.getWidth());
        base.setHeight(baseConfig.getHeight());

        // A new canvas and processor replace the previous ones on each call, so whatever the old
        // canvas held is no longer reachable from this object.
        manager = new TypesettingCanvas(base, context, printersInfo);
        executor = new PrintProcessor(manager, printerKit);
        initialized = true;
    }

    @Override
    public void printBarCode(String text, BarCodeConfig barCodeConfig) throws PrinterKitException {
        // All print methods start with this guard. An uninitialized printer throws
        // ERR_UNINIT_CONFIG, while a null executor or empty input returns silently without
        // printing.
        if (!initialized) {
            Log.e(TAG, NOT_INIT_MSG);
            throw new PrinterKitException(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
        }
        if (executor == null) {
            return;
        }
        // Both null and empty text are skipped here, unlike printText, which still sends an empty
        // string.
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "barcode is null");
            return;
        }
        try {
            if (barCodeConfig == null) {
                barCodeConfig = new BarCodeConfig.Builder().build();
            }
            BarCodeSetting barCodeSetting = new BarCodeSetting();
            barCodeSetting.setTxtContent(text);
            barCodeSetting.setAlign(barCodeConfig.getAlignPosition().getValue());
            // A non-positive size falls back to the default: width 0 or -1 becomes BAR_WIDTH,
            // while a width of 300 is passed on as 300.
            if (barCodeConfig.getImageWidth() <= 0) {
                barCodeSetting.setBitmapWidth(PrinterConstant.BAR_WIDTH);
            } else {
                barCodeSetting.setBitmapWidth(barCodeConfig.getImageWidth());
            }
            if (barCodeConfig.getImageHeight() <= 0) {
                barCodeSetting.setBitmapHeight(PrinterConstant.BAR_HEIGHT);
            } else {
                barCodeSetting.setBitmapHeight(barCodeConfig.getImageHeight());
            }
            barCodeSetting.setCodeFormat(barCodeConfig.getCodeFormat());
            barCodeSetting.setDeviceName(deviceName);
            barCodeSetting.setLeftIndent(barCodeConfig.getLeftIndent());
            barCodeSetting.setNewLine(barCodeConfig.isNewLine());
            barCodeSetting.setPosX(barCodeConfig.getPosX());
            barCodeSetting.setPosY(barCodeConfig.getPosY());

            ResponseData responseData = executor.printBarCode(barCodeSetting);

            // parseResponse throws for any non-zero code and returns normally for code 0 or a null
            // response.
            ResponseExceptionParser.parseResponse(responseData);
        } catch (RemoteException e) {
            // A RemoteException from the processor is rethrown as ERR_REMOTE_SERVICE, keeping the
            // original message.
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }

    @Override
    public void printImage(Bitmap image, ImageConfig imageConfig) throws PrinterKitException {
        if (!initialized) {
            Log.e(TAG, NOT_INIT_MSG);
            throw new PrinterKitException(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
        }
        if (executor == null) {
            return;
        }
        if (image == null) {
            Log.e(TAG, "bitmap is null");
            return;
        }

        if (imageConfig == null) {
            imageConfig = new ImageConfig.Builder().build();
        }
        Log.d(TAG, "tag77, printImage config.getImageWidth()=" + imageConfig.getImageWidth() + " ,getImageHeight=" + imageConfig.getImageHeight());

        ImageSetting imageSetting = new ImageSetting();
        imageSetting.setAlign(imageConfig.getAlignPosition().getValue());

        int imageWidth = imageConfig.getImageWidth();
        int imageHeight = imageConfig.getImageHeight();
        // Zero in either dimension skips the image without an error. This check runs before the
        // clamping below, so 0 never reaches the setting.
        if (imageWidth == 0 || imageHeight == 0) {
            Log.e(TAG, "imageWidth= 0 or imageHeight= 0");
            return;
        }
        // Anything below -1 is clamped to -1, while -1 or a positive value passes through: width
        // -5 becomes -1, and width 200 stays 200.
        if (imageWidth < -1) {
            imageSetting.setBitmapWidth(-1);
        } else {
            imageSetting.setBitmapWidth(imageConfig.getImageWidth());
        }
        if (imageHeight < -1) {
            imageSetting.setBitmapHeight(-1);
        } else {
            imageSetting.setBitmapHeight(imageConfig.getImageHeight());
        }
        imageSetting.setDeviceName(deviceName);
        imageSetting.setLeftIndent(imageConfig.getLeftIndent());
        imageSetting.setNewLine(imageConfig.isNewLine());
        imageSetting.setPosX(imageConfig.getPosX());
        imageSetting.setPosY(imageConfig.getPosY());

        // The bitmap goes to the processor alongside the setting rather than inside it.
        ResponseData responseData = executor.printImage(imageSetting, image);

        ResponseExceptionParser.parseResponse(responseData);
    }

    @Override
    public void printQRCode(String text, QRCodeConfig qrCodeConfig) throws PrinterKitException {
        if (!initialized) {
            Log.e(TAG, NOT_INIT_MSG);
            throw new PrinterKitException(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
        }
        if (executor == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "qrcode is null");
            return;
        }
        try {
            if (qrCodeConfig == null) {
                qrCodeConfig = new QRCodeConfig.Builder().build();
            }
            QRCodeSetting qrCodeSetting = new QRCodeSetting();
            qrCodeSetting.setContent(text);
            qrCodeSetting.setAlign(qrCodeConfig.getAlignPosition().getValue());
            // Same defaulting as the barcode: a non-positive width or height is replaced by
            // QR_WIDTH or QR_HEIGHT.
            if (qrCodeConfig.getImageWidth() <= 0) {
                qrCodeSetting.setBitmapWidth(PrinterConstant.QR_WIDTH);
            } else {
                qrCodeSetting.setBitmapWidth(qrCodeConfig.getImageWidth());
            }
            if (qrCodeConfig.getImageHeight() <= 0) {
                qrCodeSetting.setBitmapHeight(PrinterConstant.QR_HEIGHT);
            } else {
                qrCodeSetting.setBitmapHeight(qrCodeConfig.getImageHeight());
            }
            qrCodeSetting.setDeviceName(deviceName);
            qrCodeSetting.setLeftIndent(qrCodeConfig.getLeftIndent());
            qrCodeSetting.setNewLine(qrCodeConfig.isNewLine());
            qrCodeSetting.setPosX(qrCodeConfig.getPosX());
            qrCodeSetting.setPosY(qrCodeConfig.getPosY());

            ResponseData responseData = executor.printQRCode(qrCodeSetting);

            ResponseExceptionParser.parseResponse(responseData);
        } catch (RemoteException e) {
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }

    @Override
    public void printShape(ShapeConfig shape) throws PrinterKitException {
        if (!initialized) {
            Log.e(TAG, NOT_INIT_MSG);
            throw new PrinterKitException(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
        }
        if (executor == null) {
            return;
        }
        // Unlike the other inputs, a missing shape is not skipped; a default one is printed
        // instead. The config is passed to the processor unchanged.
        if (shape == null) {
            shape = new ShapeConfig.Builder().build();
        }

        ResponseData responseData = executor.printShape(shape);

        ResponseExceptionParser.parseResponse(responseData);
    }


    @Override
    public void printText(String text, TextConfig textConfig) throws PrinterKitException {
        if (!initialized) {
            Log.e(TAG, NOT_INIT_MSG);
            throw new PrinterKitException(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
        }
        if (executor == null) {
            return;
        }
        // Only null is rejected; an empty string still goes to the processor.
        if (text == null) {
            Log.e(TAG, "text is null");
            return;
        }
        if (textConfig == null) {
            textConfig = new TextConfig.Builder().build();
        }
        TextSetting setting = new TextSetting();
        setting.setText(text);
        setting.setAlign(textConfig.getAlignPosition().getValue());
        setting.setTxtSize(textConfig.getTxtSize());
        setting.setDevice(deviceName);
        setting.setTextWidth(textConfig.getTextWidth());
        setting.setLeftIndent(textConfig.getLeftIndent());
        setting.setNewLine(textConfig.isNewLine());
        setting.setBold(textConfig.isBold());
        setting.setPosX(textConfig.getPosX());
        setting.setPosY(textConfig.getPosY());

        ResponseData responseData = executor.printText(setting);

        ResponseExceptionParser.parseResponse(responseData);
    }

    @Override
    public void printTexts(String[] text, int[] columnWidths, TextConfig[] textConfigs) throws PrinterKitException {
        if (!initialized) {
            Log.e(TAG, NOT_INIT_MSG);
            throw new PrinterKitException(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
        }
        if (executor == null) {
            return;
        }
        if (text == null || columnWidths == null) {
            Log.e(TAG, "texts or weights is null");
            return;
        }

        ResponseData responseData;
        // The number of columns comes from columnWidths, and the length of text is not checked
        // against it. Configs are padded with defaults or cut to match.
        int length = columnWidths.length;
        // With no configs, every column gets a default-built one.
        if (textConfigs == null) {
            TextConfig[] textSettingList = new TextConfig[length];
            for (int i = 0; i < length; i++) {
                textSettingList[i] = new TextConfig.Builder().build();
            }
            responseData = executor.printTexts(text, columnWidths, textSettingList);
        } else {
            int settingLength = textConfigs.length;
            TextConfig[] textSettingList = new TextConfig[length];
            // For 3 columns and 1 config, the config goes to slot 0 and slots 1 and 2 get
            // defaults. For 3 columns and 5 configs, only the first 3 are copied. Null entries
            // inside textConfigs are copied as they are.
            if (settingLength < length) {
                System.arraycopy(textConfigs, 0, textSettingList, 0, settingLength);
                for (int i = settingLength; i < length; i++) {
                    textSettingList[i] = new TextConfig.Builder().build();
                }
            } else {
                System.arraycopy(textConfigs, 0, textSettingList, 0, length);
            }
            responseData = executor.printTexts(text, columnWidths, textSettingList);
        }

        ResponseExceptionParser.parseResponse(responseData);
    }

    @Override
    public void startPrint() throws PrinterKitException {
        if (!initialized) {
            Log.e(TAG, NOT_INIT_MSG);
            throw new PrinterKitException(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
        }
        if (executor == null) {
            return;
        }
        StartPrinterSetting printerSetting = new StartPrinterSetting();
        printerSetting.setDeviceName(deviceName);
        try {
            // Cleared before the call, so any print method invoked while the job runs throws
            // ERR_UNINIT_CONFIG.
            initialized = false;
            ResponseData responseData = executor.startPrint(printerSetting, new IPrinterInternalCallback.Stub() {
                // Code 0 leaves the flag false, so a completed job needs a fresh initConfig before
                // new content is added.
                @Override
                public void onCallback(int code, String msg) throws RemoteException {
                    Log.d(TAG, "tag77, startPrint callback, code=" + code + " ,msg=" + msg);
                    // A failed print keeps the current config usable
                    initialized = code != 0;
                }
            });
            // The flag is restored before parseResponse, because parseResponse throws and the flag
            // would otherwise stay false.
            if (responseData.getCode() != 0) {
                initialized = true;
                ResponseExceptionParser.parseResponse(responseData);
            }
        } catch (RemoteException e) {
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }

    /**
     * Must be called before initConfig to have any effect, because the value is read only when the
     * canvas is built.
     */
    public void setPrintersInfo(PrintersInfo printersInfo) {
        this.printersInfo = printersInfo;
    }

    /**
     * Listener variant of startPrint that declares no exception. It reports an uninitialized
     * printer or a RemoteException through callback.onResult, while a null executor returns
     * without any report and a null callback drops every report.
     */
    @Override
    public void startPrint(final IPrinterListener callback) {
        if (initialized) {
            if (executor == null) {
                return;
            }

            StartPrinterSetting printerSetting = new StartPrinterSetting();
            printerSetting.setDeviceName(deviceName);

            try {
                // Cleared before the call, as in startPrint; here only a callback with a non-zero
                // code sets it back to true.
                initialized = false;
                executor.startPrintWithListener(printerSetting, callback, new IPrinterInternalCallback.Stub() {
                    @Override
                    public void onCallback(int code, String msg) throws RemoteException {
                        Log.d(TAG, "tag77, startPrint listener callback, code=" + code + " ,msg=" + msg);
                        // The flag is updated before the listener is notified, so a listener that
                        // calls back into this object sees the new state.
                        initialized = code != 0;
                        if (callback != null) {
                            callback.onResult(code, msg);
                        }
                    }
                });
            } catch (RemoteException e) {
                if (callback != null) {
                    callback.onResult(EPrintException.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
                }
            }
        } else {
            Log.e(TAG, NOT_INIT_MSG);
            if (callback != null) {
                callback.onResult(EPrintException.ERR_UNINIT_CONFIG.getCode(), EPrintException.ERR_UNINIT_CONFIG.getMsg());
            }
        }
    }
}
