/*
 * Describes how one bitmap image is placed on a print layout. A Builder gathers size, alignment,
 * offsets and line behaviour, and build() copies them into an ImageConfig whose constructor is
 * private. align() and leftIndent() are overridden to fill the Builder's own pos and leftMargin
 * fields, and build() maps those onto the inherited alignPosition and leftIndent.
 */
package com.galnolix.linkup.printerkit.javaBean;

import app.printer.layout.config.GraphicConfig;
import app.printer.layout.config.PrintConfig;

import com.galnolix.printerkitdata.base.Align;

public class ImageConfig extends GraphicConfig {

    public boolean isNewLine;

    public boolean isNewLine() {
        return isNewLine;
    }

    private ImageConfig() {
    }

    public static final class Builder extends PrintConfig.BaseBuilder<Builder> {

        /**
         * Width, height and leftMargin default to -1 and go into the config unchanged if their
         * setters are never called. imgWidth() and imgHeight() pass any value through without
         * checks.
         */
        public int imageWidth = -1;
        public int imageHeight = -1;
        public Align pos = Align.NONE;
        public int posX;
        public int posY;
        public boolean isNewLine;
        public int leftMargin = -1;

        public ImageConfig build() {
            ImageConfig config = new ImageConfig();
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
         * Negative offsets are clamped to zero: posY(-8) stores 0.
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
         * This only sets the flag to true, and nothing resets it.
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
