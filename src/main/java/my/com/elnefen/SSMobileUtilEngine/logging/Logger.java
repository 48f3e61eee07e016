package my.com.elnefen.SSMobileUtilEngine.logging;

/**
 * Logging interface of the SDK. Messages are String.format patterns; a trailing Throwable
 * argument is logged with its stack trace.
 */
public interface Logger {
    boolean isDebugEnabled();
    boolean isInfoEnabled();
    boolean isErrorEnabled();
    void debug(String format, Object... args);
    void info(String format, Object... args);
    void error(String format, Object... args);
}
