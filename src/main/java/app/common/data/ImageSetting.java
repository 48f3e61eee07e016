package app.common.data;

/**
 * An image element. defaultZoom draws the bitmap at its own size; nothing sets it, so images are
 * scaled to the paper.
 */
public class ImageSetting extends BitmapInfo {

    public boolean defaultZoom;

    public boolean isDefaultZoom() {
        return defaultZoom;
    }

    /** Bytes of an RGB_565 bitmap of the asked size (for the log). */
    public long getBitmapSize() {
        return 2L * getImageWidth() * getImageHeight();
    }

    @Override
    public String toString() {
        return "ImageSetting{printerID=" + getPrinterID() + ",align=" + getAlign() + ",imageWidth=" + getImageWidth()
                + ",imageHeight=" + getImageHeight() + ",offset=" + getOffset() + ",posX=" + getPosX()
                + ",posY=" + getPosY() + ",newLine=" + isNewline() + "}";
    }
}
