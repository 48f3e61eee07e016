/*
 * The Builder collects a shape's values, with endX and endY defaulting to -1, strokeWidth to 1 and
 * shape to SOLID_LINE. build copies them into a new ShapeConfig. The constructor is private, so
 * build is the only way to obtain an instance.
 */
package com.galnolix.linkup.printerkit.javaBean;

import com.galnolix.linkup.printerkit.EShape;

/**
 * A line (start to end point) or a rectangle (start point, width, height) drawn in label mode.
 * An end of -1 and a size of 0 are unset; PrintProcessor fills them in.
 */
public class ShapeConfig {

    /**
     * The fields stay public, so a built config can still be changed by direct assignment.
     */
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int width;
    public int height;
    public int strokeWidth;
    public EShape shape;

    /**
     * Private, so instances come only from Builder.build.
     */
    private ShapeConfig() {
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public EShape getShape() {
        return shape;
    }

    public static final class Builder {
        public int startX;
        public int startY;
        public int endX = -1;
        public int endY = -1;
        /**
         * For a rectangle, new Builder().startX(10).startY(20).width(100).height(50).build()
         * leaves endX and endY at -1 and strokeWidth at 1.
         */
        public int width;
        public int height;
        public int strokeWidth = 1;
        public EShape shape = EShape.SOLID_LINE;

        public Builder startX(int startX) {
            this.startX = startX;
            return this;
        }

        public Builder startY(int startY) {
            this.startY = startY;
            return this;
        }

        public Builder endX(int endX) {
            this.endX = endX;
            return this;
        }

        public Builder endY(int endY) {
            this.endY = endY;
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

        public Builder strokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder shape(EShape shape) {
            this.shape = shape;
            return this;
        }

        /**
         * Each call makes a fresh instance from the builder's current values, so one builder can
         * produce several configs. Later builder changes leave configs already built untouched,
         * because every copied value is a primitive or an enum constant. No value is checked here.
         */
        public ShapeConfig build() {
            ShapeConfig config = new ShapeConfig();
            config.startX = startX;
            config.startY = startY;
            config.endX = endX;
            config.endY = endY;
            config.width = width;
            config.height = height;
            config.strokeWidth = strokeWidth;
            config.shape = shape;
            return config;
        }
    }
}
