/*
 * Builds Logger objects that write to Android's log under the given tag, with debug, info and
 * error always enabled. Each message goes through format, and a trailing Throwable argument is
 * handed to Log as the exception.
 */
package my.com.elnefen.SSMobileAndroidUtilEngine.logging;

import android.util.Log;

import my.com.elnefen.SSMobileUtilEngine.logging.Logger;

public final class AndroidLoggerFactory {
    private AndroidLoggerFactory() { }

    public static Logger getLogger(final String tag, AndroidLoggerType type) {
        return new Logger() {
            @Override public boolean isDebugEnabled() { return true; }
            @Override public boolean isInfoEnabled() { return true; }
            @Override public boolean isErrorEnabled() { return true; }
            @Override public void debug(String format, Object... args) { Log.d(tag, format(format, args), thrown(args)); }
            @Override public void info(String format, Object... args) { Log.i(tag, format(format, args), thrown(args)); }
            @Override public void error(String format, Object... args) { Log.e(tag, format(format, args), thrown(args)); }
        };
    }

    /**
     * Only the last argument counts: error("Cookie store failed", e) passes e to Log, while
     * String.format ignores the unused argument.
     */
    private static Throwable thrown(Object[] args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }

    /** The pattern filled with the arguments; text that is no pattern is written with them after it. */
    static String format(String format, Object... args) {
        if (args == null || args.length == 0) return format;
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(String.valueOf(format));
            for (Object arg : args) if (!(arg instanceof Throwable)) sb.append(' ').append(arg);
            return sb.toString();
        }
    }
}
