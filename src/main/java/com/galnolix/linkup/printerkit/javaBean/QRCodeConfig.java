/*
 * Describes how one QR code is placed on a print layout. The Builder works like the image and
 * barcode builders: its own pos and leftMargin fields are filled by the overridden align() and
 * leftIndent(), and build() copies every field into a new QRCodeConfig through the private
 * constructor. No format field is kept.
 */
package com.galnolix.linkup.printerkit.javaBean;

import app.printer.layout.config.GraphicConfig;
import app.printer.layout.config.PrintConfig;

import com.galnolix.printerkitdata.base.Align;

public class QRCodeConfig extends GraphicConfig {

    public boolean isNewLine;

    public boolean isNewLine() {
        return isNewLine;
    }

    private QRCodeConfig() {
    }

    public static final class Builder extends PrintConfig.BaseBuilder<Builder> {

        /**
         * The default is a 150 by 150 square. imgWidth() and imgHeight() can set the sides
         * separately, with no check that they match.
         */
        public int imageWidth = 150;
        public int imageHeight = 150;
        public Align pos = Align.NONE;
        public int posX;
        public int posY;
        public boolean isNewLine;
        public int leftMargin = -1;

        public QRCodeConfig build() {
            QRCodeConfig config = new QRCodeConfig();
            config.imageWidth = imageWidth;
            config.imageHeight = imageHeight;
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

        /**
         * Negative values are clamped, so posX(-1) stores 0.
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
         * This only sets the flag to true, and nothing clears it.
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
