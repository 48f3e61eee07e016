/*
 * Describes how one barcode is placed on a print layout. A Builder collects size, format name,
 * alignment, offsets and line behaviour, and build() copies them into a new BarCodeConfig. The
 * constructor is private, so the Builder is the only way to get one. The Builder keeps alignment
 * and indent in its own fields, filled by its overrides of align() and leftIndent(), and build()
 * moves them into the inherited alignPosition and leftIndent.
 */
package com.galnolix.linkup.printerkit.javaBean;

import app.printer.layout.config.GraphicConfig;
import app.printer.layout.config.PrintConfig;

import com.galnolix.printerkitdata.base.Align;

public class BarCodeConfig extends GraphicConfig {

    public String codeFormat;
    public boolean isNewLine;

    public String getCodeFormat() {
        return codeFormat;
    }

    public boolean isNewLine() {
        return isNewLine;
    }

    private BarCodeConfig() {
    }

    public static final class Builder extends PrintConfig.BaseBuilder<Builder> {

        /**
         * Unless a setter changes them, these defaults reach every built config: a 250 by 100
         * image, CODE_128, no alignment and a left indent of -1.
         */
        public int imageWidth = 250;
        public int imageHeight = 100;
        public String codeFormat = "CODE_128";
        public Align pos = Align.NONE;
        public int posX;
        public int posY;
        public boolean isNewLine;
        public int leftMargin = -1;

        public BarCodeConfig build() {
            BarCodeConfig config = new BarCodeConfig();
            config.imageWidth = imageWidth;
            config.imageHeight = imageHeight;
            config.codeFormat = codeFormat;
            config.alignPosition = pos;
            config.posX = posX;
            config.posY = posY;
            config.isNewLine = isNewLine;
            config.leftIndent = leftMargin;
            return config;
        }

        public Builder imgWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder imgHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Builder codeFormat(String codeFormat) {
            this.codeFormat = codeFormat;
            return this;
        }

        /**
         * Negative offsets are clamped, so posX(-20) stores 0 and posX(35) stores 35.
         */
        public Builder posX(int posX) {
            this.posX = Math.max(posX, 0);
            return this;
        }

        public Builder posY(int posY) {
            this.posY = Math.max(posY, 0);
            return this;
        }

        /**
         * This only sets the flag to true, and no setter clears it again.
         */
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
    }
}
