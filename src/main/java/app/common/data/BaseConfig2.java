package app.common.data;

/**
 * Session defaults of one print job, made by ComboPrinter.initConfig from the caller's BaseConfig:
 * the printer, the mode (1 label, else ticket), the canvas size asked for, and the text size,
 * alignment and left offset that text and images fall back to.
 */
public class BaseConfig2 {

    public int align;
    public float textSize;
    public int mode;
    public String printerId;
    public int offset;
    public int width;
    public int height;

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTxtSize(float textSize) {
        this.textSize = textSize;
    }

    public int getLabelMode() {
        return mode;
    }

    public int getPrintMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPrinterId() {
        return printerId;
    }

    public void setDeviceName(String printerId) {
        this.printerId = printerId;
    }

    public int getOffset() {
        return offset;
    }

    public void setLeftIndent(int offset) {
        this.offset = offset;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "BaseConfig2{printerId=" + printerId + ",mode=" + mode + ",align=" + align
                + ",textSize=" + textSize + ",offset=" + offset + ",width=" + width + ",height=" + height + "}";
    }
}
