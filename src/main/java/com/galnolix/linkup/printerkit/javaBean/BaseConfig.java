/*
 * Holds page-level settings: text size, mode, width and height, plus alignment and indent. A
 * config is only made through Builder.build(), which copies every builder field. So the Builder's
 * defaults, text size 24 and mode -1, are what a config gets when nothing is set.
 */
package com.galnolix.linkup.printerkit.javaBean;

import app.printer.layout.config.PrintConfig;

import com.galnolix.printerkitdata.PrinterConstant;

public class BaseConfig extends PrintConfig {

    public float txtSize = 24F;
    public int mode = 0;
    public int width;
    public int height;

    public float getTxtSize() {
        return txtSize;
    }

    public int getMode() {
        return mode;
    }

    private BaseConfig() {}

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static final class Builder extends PrintConfig.BaseBuilder<Builder> {
        public float txtSize = 24F;
        public int mode = -1;
        public int width;
        public int height;

        /**
         * alignPosition and leftIndent come straight from the inherited BaseBuilder fields here,
         * not from separate builder fields as in the graphic configs.
         */
        public BaseConfig build() {
            BaseConfig config = new BaseConfig();
            config.alignPosition = alignPosition;
            config.leftIndent = leftIndent;
            config.txtSize = txtSize;
            config.width = width;
            config.height = height;
            config.mode = mode;
            return config;
        }

        public Builder textSize(float textSize) {
            txtSize = textSize;
            return this;
        }

        /**
         * Only MODE_LABEL is kept as given; any other value becomes MODE_COMMON. If this is never
         * called, mode stays at -1.
         */
        public Builder mode(int mode) {
            if (mode == PrinterConstant.MODE_LABEL) {
                this.mode = mode;
            } else {
                this.mode = PrinterConstant.MODE_COMMON;
            }
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }
    }
}
