/*
 * Holds an error code and message pair, along with a fixed set of printer-kit codes and message
 * texts that callers pair up themselves. A new instance starts with code 0 and an empty message.
 * The setters return the same object, so a result can be built in one chained expression, and
 * toString renders both fields for logging.
 */
package com.galnolix.printerkitdata;

public class PrinterKitCodeMsg {
  /**
   * The codes fall into two value ranges: 2 to 12 describe printer hardware states, and 21 upward
   * describe parameter, service, mode and support errors.
   */
  public static final int CODE_PRINTER_OUT_OF_PAPER = 2;
  public static final int CODE_PRINTER_OVERHEATING = 8;
  public static final int CODE_PRINTER_VOLTAGE_TOO_LOW = 9;
  public static final int CODE_PRINTER_OTHER_ERROR = 11;
  public static final int CODE_PRINTER_COVER = 12;
  public static final int CODE_BITMAP_PARAMETER_ERROR = 21;
  public static final int CODE_PRINTER_NOT_EXIST = 22;
  public static final int CODE_ERR_AIDL_REMOTE = 23;
  public static final int CODE_ERR_AIDL_EXCEPTION = 24;
  public static final int CODE_FILE_NO_EXIST = 25;
  public static final int CODE_PARAMS_ERROR = 26;
  public static final int CODE_SERVICE_INIT_ERROR = 27;
  public static final int CODE_DEVICEID_DOES_NOT_EXIST = 28;
  public static final int CODE_NO_INITCONFIG = 29;
  public static final int CODE_HIGHT_OUT_OF_BOUNDS = 30;
  public static final int CODE_NOT_SUPPORT = 31;
  public static final int CODE_COMM_ERROR = 32;
  public static final int CODE_MODE_FEATURE = 33;
  public static final int CODE_NOT_SUPPORT_BT = 34;

  /**
   * The message texts are separate constants, and nothing in this class links a code to its text,
   * so each caller chooses the pairing.
   */
  public static final String MSG_HIGHT_OUT_OF_BOUNDS = "the height is out of bounds";
  public static final String MSG_NOT_SUPPORT = "not support";
  public static final String MSG_COMM_ERROR = "communication error";
  public static final String MSG_NO_INIT = "no initConfig";
  public static final String MSG_ERR_AIDL_REMOTE = "打印服务未连接";
  public static final String MSG_PARAMS_ERROR = "params error";
  public static final String MSG_SERVICE_INIT_ERROR = "remote service do not connected";
  public static final String MSG_PRINTER_OUT_OF_PAPER = "out of paper";
  public static final String MSG_PRINTER_OVERHEATING = "printer overheating";
  public static final String MSG_PRINTER_VOLTAGE_TOO_LOW = "printer voltage too low";
  public static final String MSG_PRINTER_OTHER_ERROR = "printer other error";
  public static final String MSG_PRINTER_COVER = "printer cover";
  public static final String MSG_PRINTER_ID_NOT_EXIST = "printer id does not exist";
  public static final String MSG_BITMAP_PARAMETER_ERROR = "Bitmap parameter error";
  public static final String MSG_MODE_FEATURE = "feature not support in current mode error";
  public static final String MSG_NOT_SUPPORT_BT="the device is not aware of virtual Bluetooth printing";




  /**
   * Zero is the value before any code is set, and the no-argument constructor leaves it that way.
   */
  public int errCode = 0;
  public String errMsg = "";

  public int getErrCode() {
    return errCode;
  }

  public String getErrMsg() {
    return errMsg;
  }

  public PrinterKitCodeMsg setErrCode(int errCode) {
    this.errCode = errCode;
    return this;
  }

  /**
   * A null message is stored as an empty string, so getErrMsg does not return null after this
   * setter or the two-argument constructor has run.
   */
  public PrinterKitCodeMsg setErrMsg(String errMsg) {
    if (errMsg == null)
      this.errMsg = "";
    else
      this.errMsg = errMsg;
    return this;
  }

  public PrinterKitCodeMsg() {
  }

  public PrinterKitCodeMsg(int errCode, String errMsg) {
    this.errCode = errCode;
    this.errMsg = errMsg == null ? "" : errMsg;
  }

  @Override
  public String toString() {
    // For example, code 2 with message "out of paper" prints as "ErrCode=2, ErrMsg=out of paper".
    return "ErrCode="+errCode+", ErrMsg="+errMsg;
  }
}
