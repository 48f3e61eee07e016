/*
 * Holds access-point settings: IP, SSID and password, all as plain strings. The Builder copies
 * them unchanged into a WifiAPMode through the private constructor, and unset values stay null.
 */
package com.galnolix.linkup.printerkit.net;

import app.printer.NetworkMode;

public class WifiAPMode implements NetworkMode {

    public String ip;
    public String ssid;
    public String pwd;

    private WifiAPMode() {}

    public String getIp() {
        return ip;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public static class Builder {
        public String ip;
        public String ssid;
        public String pwd;

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder pwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        /**
         * Each call returns a new, separate instance.
         */
        public WifiAPMode build() {
            WifiAPMode mode = new WifiAPMode();
            mode.ip = ip;
            mode.ssid = ssid;
            mode.pwd = pwd;
            return mode;
        }
    }
}
