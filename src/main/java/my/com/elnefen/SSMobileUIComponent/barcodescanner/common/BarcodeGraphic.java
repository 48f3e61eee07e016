package my.com.elnefen.SSMobileUIComponent.barcodescanner.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.mlkit.vision.barcode.common.Barcode;

import my.com.elnefen.SSMobileUIComponent.barcodescanner.GraphicOverlay;

/**
 * Graphic instance for rendering barcode position, size, and raw value within an associated graphic
 * overlay view.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    /**
     * The index is static, so each new graphic, in any overlay, takes the next colour in blue,
     * cyan, green order.
     */
    private static final int[] COLORS =
            new int[] {Color.BLUE, Color.CYAN, Color.GREEN};

    private static int currentColorIndex = 0;

    private final Paint textPaint;
    private final Paint strokePaint;
    /**
     * Both flags are false constants, so the paints stay null and draw() returns before it would
     * use them.
     */
    private final Boolean drawEnabled = false;
    private final Boolean drawTextEnabled = false;

    // Volatile because draw() may read it from another thread.
    private volatile Barcode barcode;

    private int trackingId;

    public BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);

        // The shared index advances on every construction, even when nothing is drawn.
        currentColorIndex = (currentColorIndex + 1) % COLORS.length;
        final int selectedColor = COLORS[currentColorIndex];


        if (drawEnabled) {
            strokePaint = new Paint();
            strokePaint.setColor(selectedColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4.0f);
            if (drawEnabled) {
                textPaint = new Paint();
                textPaint.setColor(selectedColor);
                textPaint.setTextSize(36.0f);
            } else {
                textPaint = null;

            }
        } else {
            strokePaint = null;
            textPaint = null;
        }
    }

    public Barcode getBarcode() {
        return barcode;
    }

    public void setTrackingId(int trackingId) {
        this.trackingId = trackingId;
    }

    public int getTrackingId() {
        return trackingId;
    }

    /**
     * Draws the barcode block annotations for position, size, and raw value on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        // The volatile field is read once, so the null check and the drawing use the same barcode.
        Barcode barcode = this.barcode;
        if (barcode == null) {
            return;
        }

        if (!drawEnabled) {
            return;
        }

        // Draws the bounding box around the barcode.
        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, strokePaint);

        // Draws a label at the bottom of the barcode indicate the barcode value that was detected.
        if (drawTextEnabled) {
            canvas.drawText(barcode.getRawValue(), rect.left, rect.bottom, textPaint);
        }
    }
}
