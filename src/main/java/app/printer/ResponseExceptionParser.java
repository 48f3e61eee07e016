package app.printer;

import android.util.Log;

import com.galnolix.linkup.printerkit.EPrintException;
import com.galnolix.linkup.printerkit.PrinterKitException;
import com.galnolix.printerkitdata.ResponseData;

/**
 * Turns service response codes into the matching PrinterKitException.
 */
public class ResponseExceptionParser {

    /**
     * Throws the PrinterKitException that matches a non-zero response code
     */
    public static void parseResponse(ResponseData responseData) throws PrinterKitException {
        //There is an error
        if (responseData != null && responseData.getCode() != 0) {
            Log.d("ExceptionParseUtil", "parseResponseException ==" + responseData.toString());
            // Service codes are mapped to EPrintException entries. Any other non-zero code becomes
            // ERR_UNEXPECTED, with the service message appended to the generic text.
            switch (responseData.getCode()) {
                case 2:
                    throw new PrinterKitException(EPrintException.ERR_OUT_OF_PAPER.getCode(), EPrintException.ERR_OUT_OF_PAPER.getMsg());
                case 8:
                    throw new PrinterKitException(EPrintException.ERR_OVER_HEATING.getCode(), EPrintException.ERR_OVER_HEATING.getMsg());
                case 9:
                    throw new PrinterKitException(EPrintException.ERR_VOLTAGE_TOO_LOW.getCode(), EPrintException.ERR_VOLTAGE_TOO_LOW.getMsg());
                case 12:
                    throw new PrinterKitException(EPrintException.ERR_COVER_OPEN.getCode(), EPrintException.ERR_COVER_OPEN.getMsg());
                case 22:
                    throw new PrinterKitException(EPrintException.ERR_NO_EXIST.getCode(), EPrintException.ERR_NO_EXIST.getMsg());
                case 33:
                    throw new PrinterKitException(EPrintException.ERR_FEATURE_NOT_MATCH.getCode(), EPrintException.ERR_FEATURE_NOT_MATCH.getMsg());
                case 34:
                    throw new PrinterKitException(EPrintException.ERR_FEATURE_NOT_SUPPORT.getCode(), EPrintException.ERR_FEATURE_NOT_SUPPORT.getMsg());
                default:
                    throw new PrinterKitException(EPrintException.ERR_UNEXPECTED.getCode(), EPrintException.ERR_UNEXPECTED.getMsg() + responseData.getMsg());
            }
        }
    }

}
