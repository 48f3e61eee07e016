/*
 * Holds Ethernet settings: IP, subnet mask, gateway and a DHCP flag. The Builder copies them into
 * an ETHMode whose constructor is private. Strings are not checked for format, and any left unset
 * stay null.
 */
package com.galnolix.linkup.printerkit.net;

import app.printer.NetworkMode;

public class ETHMode implements NetworkMode {

    /**ip*/
    public String ip;
    /**子掩码*/
    public String subMask;
    /**网关*/
    public String gateWay;
    /**是否关闭dhcp*/
    public boolean dhcpClosed;

    private ETHMode() {}

    public String getGateWay() {
        return gateWay;
    }

    public String getIp() {
        return ip;
    }


    public String getSubMask() {
        return subMask;
    }

    public boolean isDhcpClosed() {
        return dhcpClosed;
    }

    public static class Builder {
        /**ip*/
        public String ip;
        /**子掩码*/
        public String subMask;
        /**网关*/
        public String gateWay;
        /**是否关闭dhcp*/
        public boolean dhcpClosed;

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder subMask(String subMask) {
            this.subMask = subMask;
            return this;
        }

        public Builder gateWay(String gateWay) {
            this.gateWay = gateWay;
            return this;
        }

        /**
         * The flag starts false and this only sets it to true.
         */
        public Builder dhcpClosed() {
            this.dhcpClosed = true;
            return this;
        }

        /**
         * Each call makes a new instance, so configs already built do not change when the Builder
         * is changed later.
         */
        public ETHMode build() {
            ETHMode ethMode = new ETHMode();
            ethMode.ip = ip;
            ethMode.subMask = subMask;
            ethMode.gateWay = gateWay;
            ethMode.dhcpClosed = dhcpClosed;
            return ethMode;
        }
    }
}
