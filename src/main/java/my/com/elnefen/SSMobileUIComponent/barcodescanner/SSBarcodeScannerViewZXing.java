/*
 * Shows a camera preview through the ZXing embedded scanner, decodes continuously and reports
 * accepted codes to a delegate on the UI thread. startCameraSource clears the capture state. On
 * the first call it also checks the camera permission, configures the decoder, hides the status
 * and finder views and picks a camera by facing. Every call then resumes the preview.
 * barcodeResult drops formats outside the whitelist and completes CODE_39, CODE_128 and other
 * whitelisted formats on the first read. QR codes go through counters that either finish a single
 * code or collect a numbered set of codes, and each completion callback is followed by resetState
 * on the UI thread.
 */
package my.com.elnefen.SSMobileUIComponent.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.PermissionUtil;
import my.com.elnefen.SSMobileUIComponent.UIComponentAPI;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;

public class SSBarcodeScannerViewZXing extends DecoratedBarcodeView implements BarcodeCallback {
    private final String logTag = "SSBarcodeScannerViewZXing - ";
    private final int initialCount = 1;
    /**
     * Distinct QR texts collected for the current multi-part set, in scan order.
     */
    private ArrayList<String> scannedCodes;
    /**
     * Number of distinct parts added to scannedCodes; the set completes when it reaches qrTarget.
     */
    private int captureCount;
    /**
     * Text of the last QR read that did not finish a capture; the next result is compared with it
     * case-insensitively to tell a repeat from a new code.
     */
    private String lastQrCode;
    /**
     * Reads counted in single-QR mode; set back to 0 whenever a new text arrives.
     */
    private int sameQrCount;
    /**
     * Parts needed to finish: the number after the dash in a position-total|payload text, or 1 for
     * a plain QR.
     */
    private int qrTarget;
    private boolean multiQrEnabled;
    /**
     * Position numbers already collected, used to spot a different code claiming a position that
     * is already filled.
     */
    private ArrayList<Integer> scannedPositions;

    private Context context;
    /**
     * Total of the set the previous part belonged to; a part with another total while parts are
     * held means a different set.
     */
    private int lastQrTarget;
    /**
     * Kept as a field so the UI-thread runnables can use it; they read it when they run, not when
     * they are posted.
     */
    private String barcodeText;

    /**
     * Set once decoding is configured, so later starts only resume the preview.
     */
    private boolean cameraStarted = false;
    /**
     * Holds a Camera.CameraInfo facing value; the default 0 is CAMERA_FACING_BACK.
     */
    private int cameraFacing = 0;

    private SSBarcodeScannerViewDelegate delegate;
    /**
     * Flipped by toggleTorchlightOnOff; if it is true when decoding starts, the torch is switched
     * on.
     */
    boolean torchOn = false;
    /**
     * Time of the previous accepted result; barcodeResult logs the gap to it in milliseconds and
     * then moves it forward.
     */
    public long startPerformanceTime = 0;
    /**
     * QR_CODE, CODE_39 and CODE_128 are always present, and more can be added. barcodeResult
     * checks each result's BarcodeFormat against this list, so getZXingId must yield values equal
     * to those formats for a result to pass.
     */
    private List formatWhitelist = new ArrayList(){{
        add(SSBarcodeScannerViewFormatType.QR_CODE.getZXingId());
        add(SSBarcodeScannerViewFormatType.CODE_39.getZXingId()); // SINGLE 1D
        add(SSBarcodeScannerViewFormatType.CODE_128.getZXingId());
    }};

    public SSBarcodeScannerViewZXing(Context context) {
        super(context);
        this.context = context;
        // Every constructor ends here, so the lists exist before any callback can run.
        initData2();
    }

    public SSBarcodeScannerViewZXing(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData2();
    }

    public SSBarcodeScannerViewZXing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initData2();
    }

    /**
     * Runs from startCameraSource only while cameraStarted is false. Where a runtime check is
     * needed and CAMERA is not granted, the state is broadcast and decoding is not started, so
     * cameraStarted stays false and the next start checks again. Exceptions in that branch are
     * swallowed.
     */
    private void checkPermissionAndStart() {
        if (PermissionUtil.checkPermissionRequired()) {
            PermissionUtil.PermissionState permissionState = PermissionUtil.check(this.context, android.Manifest.permission.CAMERA);
            try {
                if (permissionState != PermissionUtil.PermissionState.GRANT) {
                    PermissionUtil.broadcastPermissionState(this.context, 10005, permissionState);
                } else {
                    startDecoding(true, torchOn);
                }
            } catch (Exception e) {
                // ignored
            }
        } else {
            startDecoding(true, torchOn);
        }
    }

    /**
     * Sets up the wrapped BarcodeView and starts continuous decoding with this view as the
     * callback. initialStart only sets autofocus, and cameraEnabled, given torchOn, turns the
     * torch on. If no camera has the wanted facing, the settings keep their previously requested
     * id.
     */
    private void startDecoding(boolean initialStart, boolean cameraEnabled) {
        super.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formatWhitelist));
        Intent intent = new Intent();
        initializeFromIntent(intent);
        super.getStatusView().setVisibility(GONE);
        super.getViewFinder().setVisibility(GONE);
        if (cameraEnabled) {
            this.setTorchOn();
        }
        CameraSettings cameraSettings = this.getCameraSettings();
        cameraSettings.setAutoFocusEnabled(initialStart);
        // cameraFacing is a Camera.CameraInfo facing; the first camera that faces that way is used
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraFacing) {
                cameraSettings.setRequestedCameraId(id);
                break;
            }
        }
        this.setCameraSettings(cameraSettings);
        // From here on, each decoded result arrives in barcodeResult on this object.
        decodeContinuous(this);
        cameraStarted = true;
    }

    /**
     * Allocates the lists once; resetState only clears them, so they are never null afterwards.
     */
    private void initData2() {
        UIComponentAPI.getLogger().debug(logTag + "initData()");

        scannedCodes = new ArrayList<>();

        captureCount = 0;
        lastQrCode = null;
        scannedPositions = new ArrayList();
    }

    /**
     * Returns to the idle state between captures. It runs on the UI thread after each completion
     * callback, and directly when a different multi-part set is detected or the camera starts.
     */
    private void resetState() {
        this.lastQrCode = null;
        this.scannedCodes.clear();
        this.captureCount = 0;
        this.qrTarget = 0;
        this.sameQrCount = 0;
        this.multiQrEnabled = false;
        this.scannedPositions.clear();
        this.lastQrTarget = 0;
    }

    /**
     * Adds each format's id once and skips ids already present; a null list is ignored. Call it
     * before startCameraSource so the decoder factory built in startDecoding includes the new
     * formats.
     */
    public void addBarcodeFormatTypeWhitelist(ArrayList<SSBarcodeScannerViewFormatType> barcodeFormatTypeArray) {
        if (barcodeFormatTypeArray != null) {
            for (SSBarcodeScannerViewFormatType formatType : barcodeFormatTypeArray) {
                if (!this.formatWhitelist.contains(formatType.getZXingId())) {
                    formatWhitelist.add(formatType.getZXingId());
                }
            }
        }
    }

    /**
     * Only pauses, like pauseCameraSource; cameraStarted stays true, so a later startCameraSource
     * resumes without reconfiguring.
     */
    public void destroyCameraSource() {
        super.pause();
    }

    public void pauseCameraSource() {
        super.pause();
    }

    /**
     * Receives every decoded result. barcodeText is cleared first, so a result with null text or a
     * format outside formatWhitelist leaves it null and is otherwise ignored.
     */
    @Override
    public void barcodeResult(BarcodeResult barcodeResult) {
        barcodeText = null;
        if ((barcodeResult.getText() != null) &&
                formatWhitelist.contains(barcodeResult.getBarcodeFormat())) {
            UIComponentAPI.getLogger().debug(logTag + "Barcode Format :: " + SSBarcodeScannerViewFormatType.fromZXingFormatType(barcodeResult.getBarcodeFormat()).name() + "  value :: " + barcodeResult.getText() + " time: " + String.valueOf(Calendar.getInstance().getTimeInMillis() - startPerformanceTime) + "(ms)");
            startPerformanceTime = Calendar.getInstance().getTimeInMillis();
            barcodeText = barcodeResult.getText();
            if (barcodeText != null) {
                // 1D formats complete on the first read with no counting.
                if (barcodeResult.getBarcodeFormat() == BarcodeFormat.CODE_39) {
                    if (delegate != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                delegate.captureCompletedForBarCode39(barcodeText);
                                resetState();
                            }
                        });
                    }
                    return;
                } else if (barcodeResult.getBarcodeFormat() == BarcodeFormat.CODE_128) {
                    if (delegate != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                delegate.captureCompletedForBarCode128(barcodeText);
                                resetState();
                            }
                        });
                    }
                    return;
                } else if (barcodeResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
                    // A repeat of the last text counts toward qrTarget in single mode. In multi
                    // mode a repeat does nothing here, and only lastQrCode is refreshed below.
                    if (barcodeText.equalsIgnoreCase(lastQrCode)) {
                        if (!multiQrEnabled) {
                            sameQrCount += 1;
                            if (sameQrCount >= qrTarget){
                                if (delegate != null) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            delegate.captureCompletedForQRCode2D(barcodeText);
                                            resetState();
                                        }
                                    });
                                }
                                return;
                            }
                        }

                    } else {
                        UIComponentAPI.getLogger().debug(logTag + "Recorded :: " + barcodeText);
                        sameQrCount = 0;
                        String[] codePositionArray = null;
                        // A multi-part QR reads position-total|payload. For example, 2-3|abc
                        // splits on the pipe into two parts, and the first part splits on the dash
                        // into 2 and 3, giving position 2 and qrTarget 3.
                        String[] barcodeTexts = barcodeText.split("\\|");
                        if (barcodeTexts.length == 2) {
                            codePositionArray = barcodeTexts[0].split("-");
                        }
                        qrTarget = 0;
                        if (codePositionArray != null && codePositionArray.length == 2) {
                            if (StringFormatUtil.checkNumericFormat(codePositionArray[0]) &&
                                    StringFormatUtil.checkNumericFormat(codePositionArray[1])) {
                                multiQrEnabled = true;
                                qrTarget = Integer.parseInt(codePositionArray[1]);
                                UIComponentAPI.getLogger().debug(logTag + "qrCapturedTotalTarget = " + qrTarget);
                            }
                        }

                        // For a plain QR the target of 1 means the next branch raises sameQrCount
                        // to 1 and completes on this first read.
                        if (qrTarget == 0) {
                            qrTarget = 1;
                            multiQrEnabled = false;
                        }
                        if (multiQrEnabled) {
                            boolean differentQrCode = false;
                            // A different set is detected when parts are held and the total
                            // differs from the last set's, or when this text is new but its
                            // position is already filled, as with 2-3|y after 2-3|x.
                            if ((scannedCodes.size() > 0 && qrTarget != lastQrTarget) || (!scannedCodes.contains(barcodeText) && scannedPositions.contains(Integer.valueOf(codePositionArray[0])))) {
                                differentQrCode = true;
                            }

                            if (differentQrCode) {
                                resetState();
                                if (delegate != null && delegate instanceof SSBarcodeScannerViewMorphingDelegate) {
                                    ((Activity) context).runOnUiThread(() -> ((SSBarcodeScannerViewMorphingDelegate) delegate).onCaptureDifferentQRCodeMorphing());
                                }
                                return;
                            } else {
                                // A text already in the set, such as A read again after B, is
                                // dropped, so captureCount counts distinct parts only.
                                if (scannedCodes.size() == 0 || !scannedCodes.contains(barcodeText)) {
                                    scannedCodes.add(barcodeText);
                                    captureCount += 1;
                                    scannedPositions.add(Integer.valueOf(codePositionArray[0]));

                                    if (delegate != null && delegate instanceof SSBarcodeScannerViewMorphingDelegate) {
                                        // Copies are taken now so the UI callback sees this
                                        // moment's positions and target even if the lists change
                                        // before it runs.
                                        final ArrayList<Integer> positionsSnapshot = new ArrayList<>(scannedPositions);
                                        final int targetSnapshot = qrTarget;
                                        ((Activity) context).runOnUiThread(() -> ((SSBarcodeScannerViewMorphingDelegate) delegate).onCaptureProgressedForQRCodeMorphing(positionsSnapshot, targetSnapshot));
                                    }
                                } else {
                                    UIComponentAPI.getLogger().debug(logTag + "Duplicated QR. Drop this... ");
                                }
                                // With a target of 3, the third distinct part completes the set.
                                // The delegate gets a copy of scannedCodes because resetState
                                // clears the list after the call.
                                if (captureCount >= qrTarget) {
                                    if (delegate != null) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                delegate.captureCompletedForQRCodeMorphing(new ArrayList<>(scannedCodes));
                                                resetState();
                                            }
                                        });
                                    }
                                    return;
                                }
                            }
                        } else {
                            sameQrCount += 1;
                            if (sameQrCount >= qrTarget) {
                                if (delegate != null) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            delegate.captureCompletedForQRCode2D(barcodeText);
                                            resetState();
                                        }
                                    });
                                }
                                return;
                            }
                        }
                    }
                    // Reached only when no capture finished, so the next result is compared with
                    // this one.
                    lastQrCode = barcodeText;
                    lastQrTarget = qrTarget;
                } else {
                    // Any other whitelisted format, such as one added through
                    // addBarcodeFormatTypeWhitelist, completes at once with its mapped type.
                    if (delegate != null) {
                        BarcodeFormat otherFormat = barcodeResult.getBarcodeFormat();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                delegate.captureCompletedForBarCodeOtherWhiteList(barcodeText, SSBarcodeScannerViewFormatType.fromZXingFormatType(otherFormat));
                                resetState();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> list) {

    }


    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setDelegate(SSBarcodeScannerViewDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * Always clears the capture state. The first successful call also configures decoding, and
     * every call resumes the preview.
     */
    public void startCameraSource() throws SecurityException {
        UIComponentAPI.getLogger().debug(logTag + "startCameraSource()");
        resetState();
        if (!cameraStarted) {
            checkPermissionAndStart();
        }
        super.resume();
    }

    /**
     * Flips the torch and returns the new state; the same flag decides whether startDecoding turns
     * the torch on.
     */
    public boolean toggleTorchlightOnOff() {
        if (torchOn) {
            super.setTorchOff();
        } else {
            super.setTorchOn();
        }
        torchOn = !torchOn;
        return torchOn;
    }
}
