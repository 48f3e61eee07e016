/*
 * Groups constants as implicitly public static final interface fields: two address strings,
 * integer sizes for paper, images, bar codes and QR codes, a text size, a log tag, two mode values
 * and three query type strings.
 */
package com.galnolix.printerkitdata;

public interface PrinterConstant {

    String VIRTUAL_PRINTER_RSSI = "1F:1F:1F:1F:1F:1F";
    String DEFAULT_WIFI_ADDRESS = "0.0.0.0";
    int PAPER_WIDTH = 40;
    int PAPER_HEIGHT = 30;
    int HEIGHT = 150;
    int WIDTH = 384;
    int BAR_HEIGHT = 100;
    int BAR_WIDTH = 250;
    int QR_WIDTH = 150;
    int QR_HEIGHT = 150;
    float TEXT_SIZE = 24f;
    String TAG = "PrinterKit";
    int MODE_COMMON = 0;
    int MODE_LABEL = 1;

    String TYPE_WIFI_AP_GET = "GetWifiAp";
    String TYPE_WIFI_STA_GET = "GetWifiSta";
    String TYPE_WIFI_ETH_GET = "GetEth";
}
