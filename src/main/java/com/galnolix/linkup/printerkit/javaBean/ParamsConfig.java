/*
 * Carries a single pagerMode value from Builder to ParamsConfig. The value is copied without
 * checks and stays 0 when pagerMode() is not called.
 */
package com.galnolix.linkup.printerkit.javaBean;

public class ParamsConfig {

    public int pagerMode;

    private ParamsConfig() {

    }

    public final static class Builder {

        public int pagerMode;

        public Builder pagerMode(int pagerMode) {
            this.pagerMode = pagerMode;
            return this;
        }

        public ParamsConfig build() {
            ParamsConfig config = new ParamsConfig();
            config.pagerMode = pagerMode;
            return config;
        }
    }
}
