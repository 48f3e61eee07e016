/*
 * Holds station settings: IP, SSID, password, gateway, subnet mask and a DHCP flag. The Builder
 * stores each string without checks, and build() copies them into a WifiSTAMode through the
 * private constructor. Unset strings stay null.
 */
package com.galnolix.linkup.printerkit.net;

import app.printer.NetworkMode;

public class WifiSTAMode implements NetworkMode {

    public String ip;
    public String ssid;
    public String pwd;
    public String gateway;
    public String subnetMask;
    public boolean dhcpClosed;

    private WifiSTAMode() {}

    public String getIp() {
        return ip;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public String getGateway() {
        return gateway;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public boolean isDhcpClosed() {
        return dhcpClosed;
    }

    public static class Builder {
        public String ip;
        public String ssid;
        public String pwd;
        public String gateway;
        public String subnetMask;
        public boolean dhcpClosed;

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

        public Builder gateway(String gateway) {
            this.gateway = gateway;
            return this;
        }

        public Builder subnetMask(String subnetMask) {
            this.subnetMask = subnetMask;
            return this;
        }

        /**
         * dhcpClosed starts false and can only be set to true here.
         */
        public Builder closeDhcp() {
            this.dhcpClosed = true;
            return this;
        }

        /**
         * Fields are copied in a different order from their declaration, which is harmless because
         * each one is set on its own. A new instance is returned on every call.
         */
        public WifiSTAMode build() {
            WifiSTAMode mode = new WifiSTAMode();
            mode.ip = ip;
            mode.subnetMask = subnetMask;
            mode.gateway = gateway;
            mode.ssid = ssid;
            mode.pwd = pwd;
            mode.dhcpClosed = dhcpClosed;
            return mode;
        }
    }
}
