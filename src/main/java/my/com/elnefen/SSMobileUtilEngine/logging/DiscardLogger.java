package my.com.elnefen.SSMobileUtilEngine.logging;

/**
 * A logger that drops everything; callers test for it to skip work done only for logging.
 */
public class DiscardLogger implements Logger {
    @Override public boolean isDebugEnabled() { return false; }
    @Override public boolean isInfoEnabled() { return false; }
    @Override public boolean isErrorEnabled() { return false; }
    @Override public void debug(String format, Object... args) { }
    @Override public void info(String format, Object... args) { }
    @Override public void error(String format, Object... args) { }
}
