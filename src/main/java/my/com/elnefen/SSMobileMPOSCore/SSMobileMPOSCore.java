package my.com.elnefen.SSMobileMPOSCore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import my.com.elnefen.SSMobileAndroidUtilEngine.logging.AndroidLoggerFactory;
import my.com.elnefen.SSMobileAndroidUtilEngine.logging.AndroidLoggerType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.tms.ErrorLogJobService;
import my.com.elnefen.SSMobileMPOSCore.tms.EventLogJobService;
import my.com.elnefen.configuration.Configuration;
import my.com.elnefen.configuration.ConfigurationTarget;
import my.com.elnefen.configuration.internal.AesConfigDecryptor;
import my.com.elnefen.configuration.internal.ConfigurationImpl;

/**
 * The core's entry point: loads the settings of a target and sets up the environment that the
 * core services run in (context, logger, settings, HTTP engine, service engine), then starts the
 * event-log and error-log jobs.
 * <p>
 * The settings are a JSON object in the raw resource named by configFileName (its extension
 * dropped), or, when that is empty, in the target's default one: config_dev, config_sit,
 * config_uat, config_prod or config_demo. Development and demo settings are clear text; the
 * others are AES, which {@link AesConfigDecryptor} decrypts.
 */
public final class SSMobileMPOSCore {

    /**
     * Interval of the event-log and error-log uploads, the same minute the job services fall back to.
     */
    private static final long EVENT_LOG_INTERVAL = 60 * 1000;

    private static Configuration configuration;

    private SSMobileMPOSCore() {
    }

    /**
     * Loads the target's settings and sets up the core. Calling it again reloads them.
     *
     * @throws RuntimeException when the settings file is missing or cannot be read or decrypted
     */
    public static void init(Context context, ConfigurationTarget target, String configFileName) {
        String name = configFileName == null || configFileName.isEmpty() ? defaultFileName(target)
                : configFileName.replaceFirst("\\.[^.]*$", "");
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (resId == 0) {
            throw new IllegalArgumentException("Settings file " + name + " not found");
        }
        String json;
        try (InputStream in = context.getResources().openRawResource(resId)) {
            json = new AesConfigDecryptor().decrypt(target, readAll(in));
        } catch (IOException e) {
            throw new IllegalArgumentException("Settings file " + name + " cannot be read", e);
        }
        Map<String, Object> params = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        init(context, new ConfigurationImpl(target, params));
    }

    /**
     * Sets up the core with settings already loaded: the environment builds the HTTP engine and
     * the service engine from them.
     */
    public static void init(Context context, Configuration settings) {
        configuration = settings;
        AppEnvironment.init(context, settings, AndroidLoggerFactory.getLogger("SSMobileMPOSCore", AndroidLoggerType.NormalLogger));
        EventLogJobService.getInstance().start(context, false, EVENT_LOG_INTERVAL);
        ErrorLogJobService.start(context, EVENT_LOG_INTERVAL);
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    private static String defaultFileName(ConfigurationTarget target) {
        switch (target) {
            case SIT: return "config_sit";
            case UAT: return "config_uat";
            case production: return "config_prod";
            case demo: return "config_demo";
            default: return "config_dev";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
