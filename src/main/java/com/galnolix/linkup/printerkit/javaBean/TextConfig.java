/*
 * Describes one piece of printed text: size, offsets, bold, line behaviour, width, alignment and
 * indent. The Builder keeps its own pos and leftMargin, filled by the overridden align() and
 * leftIndent(). build() copies all fields into a TextConfig made through the private constructor.
 */
package com.galnolix.linkup.printerkit.javaBean;

import app.printer.layout.config.PrintConfig;

import com.galnolix.printerkitdata.base.Align;

public class TextConfig extends PrintConfig {

    public float txtSize = 24F;
    public int posX;
    public int posY;
    public boolean isNewLine;
    public boolean isBold;
    public int textWidth;

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public float getTxtSize() {
        return txtSize;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isNewLine() {
        return isNewLine;
    }

    public int getTextWidth() {
        return textWidth;
    }

    private TextConfig() {
    }

    public static final class Builder extends PrintConfig.BaseBuilder<Builder> {
        /**
         * build() always overwrites the config's txtSize. So this 0F default, not the config's 24F
         * initializer, is what a built config holds unless textSize() is called.
         */
        public float txtSize = 0F;
        public int posX;
        public int posY;
        public boolean isNewLine;
        public boolean isBold;
        public int leftMargin = -1;
        /**
         * textWidth stays -1 only if textWidth() is never called, because that setter clamps to
         * zero or more.
         */
        public int textWidth = -1;
        public Align pos = Align.NONE;

        public TextConfig build() {
            TextConfig config = new TextConfig();
            config.alignPosition = pos;
            config.isNewLine = isNewLine;
            config.leftIndent = leftMargin;
            config.textWidth = textWidth;
            config.posX = posX;
            config.posY = posY;
            config.txtSize = txtSize;
            config.isBold = isBold;
            return config;
        }

        public Builder textSize(float txtSize) {
            this.txtSize = txtSize;
            return this;
        }

        public Builder posX(int posX) {
            this.posX = Math.max(posX, 0);
            return this;
        }

        public Builder posY(int posY) {
            this.posY = Math.max(posY, 0);
            return this;
        }

        public Builder noWrap() {
            isNewLine = true;
            return this;
        }

        @Override
        public Builder align(Align align) {
            this.pos = align;
            return this;
        }

        @Override
        public Builder leftIndent(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        /**
         * Clamps negatives, so textWidth(-3) stores 0 and textWidth(200) stores 200.
         */
        public Builder textWidth(int textWidth) {
            this.textWidth = Math.max(textWidth, 0);
            return this;
        }

        /**
         * Bold can only be switched on, and no setter turns it off.
         */
        public Builder enableBold() {
            isBold = true;
            return this;
        }
    }
}
