/*
 * Pairs each printer error with a numeric code and message text; printer-state errors use 1 to 5,
 * while Bluetooth, service, parameter and mode errors use 94 to 104.
 */
package com.galnolix.linkup.printerkit;

public enum EPrintException {
    ERR_OFFLINE(1, "printer offline"),
    ERR_OUT_OF_PAPER(2, "out of paper error"),
    ERR_COVER_OPEN(3, "cover open error"),
    ERR_OVER_HEATING(4, "printer over heating"),
    ERR_VOLTAGE_TOO_LOW(5, "voltage is too low"),

    ERR_BLUETOOTH_NO_SUPPORT(94, "bluetooth not supported"),

    ERR_BLUETOOTH_OFF(95, "bluetooth not turned on"),

    ERR_REMOTE_SERVICE(96, "remote service call exception"),

    ERR_SERVICE_NO_CONNECT(97, "service not connected"),

    ERR_NO_EXIST(98, "printer not exist"),

    /**
     * The message ends in a colon so callers can append detail, as sendESCCmd does with its
     * empty-command text.
     */
    ERR_UNEXPECTED(99, "unexpected error:"),

    ERR_PARAMS(100, "params error:"),

    ERR_UNINIT_CONFIG(101, "print config not initialized"),

    ERR_FEATURE_NOT_SUPPORT(102, "not support for this device"),

    ERR_MODE_NOT_MATCH(103, "mode does not match the current printer mode"),

    ERR_FEATURE_NOT_MATCH(104, "the current printer mode does not support this feature");

    /**
     * Enum constants are single shared instances, so the setters below change code and msg for
     * every later user of that constant.
     */
    public int code;
    public String msg;

    EPrintException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
