package my.com.elnefen.SSMobileAndroidUtilEngine.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import my.com.elnefen.SSMobileUtilEngine.security.HashUtil;

public final class AndroidDeviceUtil {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk", "/system/sd/xbin/su", "/su/bin/su"};
    private static Context context;

    private AndroidDeviceUtil() { }

    /** The app context the network check uses (the UDID and root checks also set it). */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** A stable ID of this device for this app: SHA-256 of the Android ID with the app's package. */
    public static String getDeviceUDID(Context ctx) {
        init(ctx);
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return HashUtil.sha256((androidId == null ? Build.FINGERPRINT : androidId) + "|" + ctx.getPackageName());
    }

    /**
     * Throws when the device shows signs of being rooted (test-keys build or an su binary).
     */
    public static void checkDeviceRooted(Context ctx) throws SSError {
        init(ctx);
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            if (new File(path).exists()) rooted = true;
        }
        if (rooted) {
            throw new SSError("SSMobileAndroidUtilEngine", SSErrorType.SSErrorTypeApplication, "9990", null, "Device is rooted", null, null);
        }
    }

    /** Null when a network is connected, else the error to report. */
    public static SSError checkNetworkReachability() {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) return null;
        }
        return new SSError("SSMobileAndroidUtilEngine", SSErrorType.SSErrorTypeApplication, "-1009", null, "No network connection", null, null);
    }
}
