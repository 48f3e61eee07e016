/*
 * Runs ML Kit barcode detection on frames and tells the listener about a barcode when it lies
 * inside the overlay's scan area and is either new or has come back into that area. detectInImage
 * passes each InputImage to the scanner. onSuccess hands the first barcode ever seen to
 * handleNewBarcode and every later one to handleBarcodeUpdate. Both rely on isWithinRange, which
 * maps the barcode box into scan-area coordinates using the static overlay and helper graphic set
 * by the constructor.
 */
package my.com.elnefen.SSMobileUIComponent.barcodescanner.common;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

import my.com.elnefen.SSMobileUIComponent.barcodescanner.GraphicOverlay;

public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>> {

    private static final String TAG = "BarcodeScannerProcessor";
    private final BarcodeScanner barcodeScanner;
    /**
     * Used only for its translate methods and canvas size. Like graphicOverlay it is static, so
     * the latest constructor call decides which overlay every instance measures against.
     */
    private static BarcodeGraphic overlayGraphic;

    // variables for tracking barcodes
    private boolean outOfRange = false;
    /**
     * Raw value of the last barcode handled; a different value seen in range counts as a new code.
     */
    private String lastRawValue = "";
    private boolean firstDetection = true; // the first detected barcode is handled right away
    private static GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private BarcodeDetectionListener listener;

    public BarcodeScannerProcessor(GraphicOverlay<BarcodeGraphic> graphicOverlay,
                                   BarcodeDetectionListener listener,
                                   Context context) {
        super(context);
        this.graphicOverlay = graphicOverlay;
        this.listener = listener;
        overlayGraphic = new BarcodeGraphic(graphicOverlay);

        barcodeScanner = BarcodeScanning.getClient();
    }

    @Override
    public void stop() {
        super.stop();
        // Releases the ML Kit scanner after the base class has stopped.
        barcodeScanner.close();
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        return barcodeScanner.process(image);
    }

    private static boolean isWithinRange(Barcode barcode) {

        final int scanAreaHeight = graphicOverlay.getmFilterDetectorBottomPosition() - graphicOverlay.getmFilterDetectorTopPosition();
        final int scanAreaWidth = graphicOverlay.getmFilterDetectorRightPosition() - graphicOverlay.getmFilterDetectorLeftPosition();

        // A scan area of zero or negative size means every barcode counts as in range.
        if (scanAreaHeight <=0 || scanAreaWidth <= 0) return true;

        RectF rect = adjustBoundingBox(barcode);

        if (rect.top >= 0 && rect.bottom <= scanAreaHeight && rect.left >=0 && rect.right <= scanAreaWidth) {
            Log.d(TAG, "isBarcodeWithinRange - YES ");
            return true;
        }
        Log.v(TAG, "isBarcodeWithinRange - NO!!! ");
        return false;
    }

    private static RectF adjustBoundingBox(Barcode barcode) {

        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = overlayGraphic.translateX(rect.left);
        rect.top = overlayGraphic.translateY(rect.top);
        rect.right = overlayGraphic.translateX(rect.right);
        rect.bottom = overlayGraphic.translateY(rect.bottom);

        final int scanAreaHeight = graphicOverlay.getmFilterDetectorBottomPosition() - graphicOverlay.getmFilterDetectorTopPosition();
        // The scan area is taken as centred on the canvas. With canvas height 1000 and area height
        // 600, diffHeight is 200, so a box top at 250 becomes 50, inside 0 to 600.
        final int diffHeight = (overlayGraphic.getCanvasHeight() - scanAreaHeight)/2;
        final int scanAreaWidth = graphicOverlay.getmFilterDetectorRightPosition() - graphicOverlay.getmFilterDetectorLeftPosition();
        final int diffWidth = (overlayGraphic.getCanvasWidth() - scanAreaWidth)/2;

        rect.top = rect.top - diffHeight;
        rect.bottom = rect.bottom - diffHeight;
        rect.left = rect.left - diffWidth;
        rect.right = rect.right - diffWidth;

        return rect;
    }

    @Override
    protected void onSuccess(@NonNull List<Barcode> barcodes, @NonNull GraphicOverlay graphicOverlay) {
        barcodes.isEmpty();

        for (int i = 0; i < barcodes.size(); i++) {
            Barcode barcode = barcodes.get(i);
            BarcodeGraphic barcodeGraphic = new BarcodeGraphic(graphicOverlay);
            graphicOverlay.add(barcodeGraphic);
            Log.d(TAG, "barcode display value: " + barcode.getDisplayValue());
            Log.d(TAG, "barcode raw value: " + barcode.getRawValue());


            // Marking the barcode out of range lets the same value be reported again once it
            // re-enters the area.
            if (!isWithinRange(barcode)) {
                outOfRange = true;
            }

            if (firstDetection) {
                // force to process the first detected barcode
                handleNewBarcode(barcode);
                firstDetection = false;
            } else {
                handleBarcodeUpdate(barcode);
            }
        }
    }

    @Override
    protected void onFailure(@NonNull Exception e) {
        Log.e(TAG, "Barcode detection failed " + e);
    }

    /**
     * Reports the barcode and clears outOfRange only when it is in range. Out of range, it records
     * the value but keeps outOfRange set, so a later in-range read of it is reported.
     */
    public void handleNewBarcode(Barcode barcode) {

        if (isWithinRange(barcode)) {
            outOfRange = false;
            lastRawValue = barcode.getRawValue();
            if (listener != null) {
                listener.barcodeGraphicTrackerNewBarcodeDetected(barcode);
            }
        } else {
            outOfRange = true;
            lastRawValue = barcode.getRawValue();
        }

    }

    /**
     * A new value in range sets outOfRange, so the check below reports it at once. A value already
     * reported stays silent until it has left the area and come back.
     */
    public void handleBarcodeUpdate(Barcode barcode) {

        if (isWithinRange(barcode)) {
            if (!lastRawValue.equalsIgnoreCase(barcode.getRawValue())) {
                outOfRange = true;
                lastRawValue = barcode.getRawValue();
            }
        }

        if (outOfRange && lastRawValue.equalsIgnoreCase(barcode.getRawValue())) {
            if (isWithinRange(barcode)) {
                Log.d(TAG, "onUpdate :: manual call onNewItem()");
                handleNewBarcode(barcode);
            }
        }

    }
}
