package my.com.elnefen.SSMobileMPOSCore.common;

/**
 * Public constants of the core: its error codes.
 */
public class SSMobileMPOSCoreConstant {
    /** A service failed in a way the core did not expect (no handler, or an unexpected exception). */
    public static final int SSMOBILEMPOSCORE_SERVICE_ERRCD_MOBILE_UNEXPECTED_ERROR = 9999;
}
