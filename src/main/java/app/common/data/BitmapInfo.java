/*
 * Each field is public and is also reached through several accessors, many of them aliases that
 * read or write the same field. Callers that use different names therefore share one value.
 */
package app.common.data;

import kit.data.model.printer.ProfileEntry;

/**
 * Size, alignment and place of one image element (image, barcode, QR code). Ticket mode places it
 * by offset (left indent, -1 takes the session default); label mode at posX/posY.
 */
public class BitmapInfo extends ProfileEntry {

    /**
     * Read and written through both the AlignPosition and the Align accessor pairs.
     */
    public int alignPosition;
    /**
     * Also written by setBitmapWidth and read by getWidth; imageHeight has the same aliases,
     * setBitmapHeight and getHeight.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * setLeftIndent writes this same field and getMarginLeft reads it, so margin and indent are
     * one value here.
     */
    public int offset;
    /**
     * getPositionX and getPositionY read the same values as getPosX and getPosY.
     */
    public int posX;
    public int posY;
    /**
     * Read through isNewline, spelled with a lower-case l.
     */
    public boolean newLine;

    public int getAlignPosition() {
        return alignPosition;
    }

    public void setAlignPosition(int alignPosition) {
        this.alignPosition = alignPosition;
    }

    public int getAlign() {
        return alignPosition;
    }

    public void setAlign(int align) {
        this.alignPosition = align;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setBitmapWidth(int width) {
        this.imageWidth = width;
    }

    public int getWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setBitmapHeight(int height) {
        this.imageHeight = height;
    }

    public int getHeight() {
        return imageHeight;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLeftIndent(int offset) {
        this.offset = offset;
    }

    public int getMarginLeft() {
        return offset;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPositionX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getPositionY() {
        return posY;
    }

    public boolean isNewline() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }
}
