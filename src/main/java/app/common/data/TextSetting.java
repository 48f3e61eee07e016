/*
 * Stores one text element in public fields. Several accessors are alternate names for a single
 * field, and some fields are read only through accessors whose names differ from the field's.
 */
package app.common.data;

/**
 * One text element. Ticket mode places it by offset (left indent) and the running cursor; label
 * mode places it at posX/posY. Size 0, offset -1 and align 0 take the session defaults.
 */
public class TextSetting {

    public String text;
    public int align;
    /**
     * setTextSize and setTxtSize both write this field.
     */
    public float textSize;
    /**
     * Only setDevice and toString touch this field; it has no getter.
     */
    public String device;
    public int textWidth;
    /**
     * Also written by setLeftIndent and read by getPaddingLeft.
     */
    public int offset;
    public boolean newLine;
    public boolean bold;
    /**
     * posX has no getPosX: it is read through getMarginLeft, and posY through getPaddingTop. These
     * margin and padding getters do not touch offset.
     */
    public int posX;
    public int posY;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTxtSize(float textSize) {
        this.textSize = textSize;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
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

    public int getPaddingLeft() {
        return offset;
    }

    public boolean isNewline() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getMarginLeft() {
        return posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getPaddingTop() {
        return posY;
    }

    @Override
    public String toString() {
        // Includes the whole text, so logging the object logs the element's content.
        return "TextSetting{text=" + text + ",align=" + align + ",textSize=" + textSize + ",device=" + device
                + ",textWidth=" + textWidth + ",offset=" + offset + ",newLine=" + newLine + ",bold=" + bold
                + ",posX=" + posX + ",posY=" + posY + "}";
    }
}
