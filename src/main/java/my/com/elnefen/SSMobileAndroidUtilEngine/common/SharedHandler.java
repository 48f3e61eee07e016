package my.com.elnefen.SSMobileAndroidUtilEngine.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared threads of the SDK: the UI (main) thread and one pool of background threads.
 */
public final class SharedHandler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler uiHandler;

    private SharedHandler() { }

    private static synchronized Handler uiHandler() {
        if (uiHandler == null) uiHandler = new Handler(Looper.getMainLooper());
        return uiHandler;
    }

    /** Runs at once when called on the UI thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else uiHandler().post(runnable);
    }

    public static void runBgThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Runs on a background thread after {@code delayMillis}. */
    public static void runBgThread(Runnable runnable, long delayMillis) {
        uiHandler().postDelayed(() -> EXECUTOR.execute(runnable), delayMillis);
    }

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }
}
