/*
 * A plain holder of Wi-Fi and IP settings, with string constants for the security types. Some
 * fields are set or read through accessors whose names differ from the field's.
 */
package app.printer.model;

/**
 * Network settings that ComboConfigImpl checks and PrinterWifiCmd turns into printer commands.
 */
public class NetworkConfig {

    /**
     * Named values for securityType; setSecurityType stores any string without comparing it
     * against them.
     */
    public static final String SECURITY_OPEN = "OPEN";
    public static final String SECURITY_WPA_PSK = "WPA-PSK";
    public static final String SECURITY_WPA2_PSK = "WPA2-PSK";
    public static final String SECURITY_SHARED = "SHARED";

    public String ssid;
    public String password;
    /**
     * This field has a setter but no getter here.
     */
    public String securityType;
    public String ip;
    /**
     * Written by both setNetmask and setSubnetMask.
     */
    public String netmask;
    public String gateway;
    /**
     * Set through setDhcpClosed and read through isDhcpDisabled.
     */
    public boolean dhcpDisabled;
    /**
     * No setter exists in this class, so the value stays null unless a caller assigns the public
     * field.
     */
    public String updateFlag;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setSubnetMask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public boolean isDhcpDisabled() {
        return dhcpDisabled;
    }

    public void setDhcpClosed(boolean dhcpDisabled) {
        this.dhcpDisabled = dhcpDisabled;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }
}
