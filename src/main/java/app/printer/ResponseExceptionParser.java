/*
 * Translates a ResponseData from the printer kit into the client's exception type. A null response
 * or code 0 passes silently, and each known failure code maps to its matching EPrintException.
 * Callers can therefore call it after every request without checking the code themselves.
 */
package app.printer;

import android.util.Log;

import com.galnolix.linkup.printerkit.EPrintException;
import com.galnolix.linkup.printerkit.PrinterKitException;
import com.galnolix.printerkitdata.PrinterKitCodeMsg;
import com.galnolix.printerkitdata.ResponseData;

/**
 * Stateless helper with a single static method.
 */
public class ResponseExceptionParser {

    /**
     * Throws the PrinterKitException that matches a non-zero response code
     */
    public static void parseResponse(ResponseData responseData) throws PrinterKitException {
        //There is an error
        if (responseData != null && responseData.getCode() != 0) {
            // Logs the full response before throwing, because the exception keeps only the mapped
            // code and message.
            Log.d("ExceptionParseUtil", "parseResponseException ==" + responseData.toString());
            // For each listed code, the response's own message is dropped in favour of the fixed
            // message of its EPrintException.
            switch (responseData.getCode()) {
                case PrinterKitCodeMsg.CODE_PRINTER_OUT_OF_PAPER:
                    throw new PrinterKitException(EPrintException.ERR_OUT_OF_PAPER.getCode(), EPrintException.ERR_OUT_OF_PAPER.getMsg());
                case PrinterKitCodeMsg.CODE_PRINTER_OVERHEATING:
                    throw new PrinterKitException(EPrintException.ERR_OVER_HEATING.getCode(), EPrintException.ERR_OVER_HEATING.getMsg());
                case PrinterKitCodeMsg.CODE_PRINTER_VOLTAGE_TOO_LOW:
                    throw new PrinterKitException(EPrintException.ERR_VOLTAGE_TOO_LOW.getCode(), EPrintException.ERR_VOLTAGE_TOO_LOW.getMsg());
                case PrinterKitCodeMsg.CODE_PRINTER_COVER:
                    throw new PrinterKitException(EPrintException.ERR_COVER_OPEN.getCode(), EPrintException.ERR_COVER_OPEN.getMsg());
                case PrinterKitCodeMsg.CODE_PRINTER_NOT_EXIST:
                    throw new PrinterKitException(EPrintException.ERR_NO_EXIST.getCode(), EPrintException.ERR_NO_EXIST.getMsg());
                case PrinterKitCodeMsg.CODE_MODE_FEATURE:
                    throw new PrinterKitException(EPrintException.ERR_FEATURE_NOT_MATCH.getCode(), EPrintException.ERR_FEATURE_NOT_MATCH.getMsg());
                case PrinterKitCodeMsg.CODE_NOT_SUPPORT_BT:
                    throw new PrinterKitException(EPrintException.ERR_FEATURE_NOT_SUPPORT.getCode(), EPrintException.ERR_FEATURE_NOT_SUPPORT.getMsg());
                // Any other non-zero code becomes ERR_UNEXPECTED. The response's message is
                // appended directly to the fixed message with no separator, so that detail is
                // kept.
                default:
                    throw new PrinterKitException(EPrintException.ERR_UNEXPECTED.getCode(), EPrintException.ERR_UNEXPECTED.getMsg() + responseData.getMsg());
            }
        }
    }

}
