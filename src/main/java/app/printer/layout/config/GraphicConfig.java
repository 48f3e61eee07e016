package app.printer.layout.config;

/**
 * Size and label position of a barcode, QR code or image.
 */
public class GraphicConfig extends PrintConfig {

    public int imageWidth;
    public int imageHeight;
    public int posX;
    public int posY;

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }
}
