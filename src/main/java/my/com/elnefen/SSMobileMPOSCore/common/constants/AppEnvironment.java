/*
 * Holds, in static fields, the process-wide environment the core reads: the application context, a
 * logger, a typed Settings wrapper over a Configuration, an HTTP handler and a service handler
 * built on it, plus a crypto key object. Call init before using the getters; until then every
 * field but the logger is null, and the logger is a DiscardLogger. init wires the parts in order:
 * context, then the storage, device and location utilities, logger, settings, the HTTP handler
 * built from those settings, and last the service handler over the HTTP handler and logger.
 * Several getters return the same field under different names.
 */
package my.com.elnefen.SSMobileMPOSCore.common.constants;

import android.content.Context;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.AndroidDeviceUtil;
import my.com.elnefen.SSMobileAndroidUtilEngine.common.StorageUtil;
import my.com.elnefen.SSMobileAndroidUtilEngine.location.LocationServiceHandler;
import my.com.elnefen.SSMobileHttpEngine.HttpAPI;
import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandler;
import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandlerType;
import my.com.elnefen.SSMobileServiceEngine.ServiceHandler;
import my.com.elnefen.SSMobileUtilEngine.logging.DiscardLogger;
import my.com.elnefen.SSMobileUtilEngine.logging.Logger;
import my.com.elnefen.configuration.Configuration;

/**
 * What the core runs with: the app context, the logger, the settings of the chosen target, the
 * HTTP handler and the service handler over it. Set once by init (SDK start); the settings are
 * read under both spellings used (getConfig/config/getInstance/getServerConfig).
 */
public final class AppEnvironment {
    private static Context context;
    /**
     * Starting with a DiscardLogger lets logging calls made before init go nowhere instead of
     * failing on a null logger.
     */
    private static Logger logger = new DiscardLogger();
    private static Settings settings;
    private static HttpHandler httpHandler;
    private static ServiceHandler serviceHandler;
    /**
     * Only setCryptoKey changes this field; init neither sets nor clears it, so a key set earlier
     * survives a later init.
     */
    private static Object cryptoKey;

    private AppEnvironment() { }

    /**
     * Sets up the environment for the given settings. HTTP settings are optional keys:
     * HTTP_TIMEOUT_INTERVAL (ms, default 60000), HTTP_HANDLER_TYPE (a HttpHandlerType name),
     * CERTIFICATE_PINNING_SHA256, ENABLE_BYPASS_SSL_CERTS.
     */
    public static synchronized void init(Context ctx, Configuration configuration, Logger log) {
        // Prefers the application context so the static field does not hold a shorter-lived
        // context such as an Activity; the context passed in is used only when
        // getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The storage, device and location utilities each get the same context chosen above.
        StorageUtil.init(context);
        AndroidDeviceUtil.init(context);
        LocationServiceHandler.init(context);
        // A null logger is replaced with a DiscardLogger, so logger() and getLogger() never return
        // null once init has run.
        logger = log != null ? log : new DiscardLogger();
        // Settings must exist before the HTTP handler, because the handler's options are read from
        // it.
        settings = new Settings(configuration);
        // With HTTP_HANDLER_TYPE absent, the URLConnection handler is used. A present value must
        // match a HttpHandlerType constant name exactly, or valueOf throws
        // IllegalArgumentException and init stops before the HTTP and service handlers are set.
        HttpHandlerType type = HttpHandlerType.valueOf(settings.optString("HTTP_HANDLER_TYPE", HttpHandlerType.HttpHandlerTypeURLConnection.name()));
        // The fallbacks for absent keys are false for ENABLE_BYPASS_SSL_CERTS, null for
        // CERTIFICATE_PINNING_SHA256 and MposConstants.timeoutMillis for HTTP_TIMEOUT_INTERVAL.
        // The core's logger goes first and a DiscardLogger second.
        httpHandler = HttpHandler.init(new HttpAPI(logger, new DiscardLogger(), type, true,
                settings.optBoolean("ENABLE_BYPASS_SSL_CERTS", false),
                settings.optString("CERTIFICATE_PINNING_SHA256", null),
                settings.optInteger("HTTP_TIMEOUT_INTERVAL", MposConstants.timeoutMillis)));
        // Built last because it needs both the HTTP handler and the logger set above.
        serviceHandler = new ServiceHandler(httpHandler, logger);
    }

    public static Context getContext() { return context; }
    public static Logger getLogger() { return logger; }
    public static Logger logger() { return logger; }
    /**
     * getConfig, config, getInstance and getServerConfig all return this one Settings object,
     * which is null before init.
     */
    public static Settings getConfig() { return settings; }
    public static Settings config() { return settings; }
    public static Settings getInstance() { return settings; }
    public static Settings getServerConfig() { return settings; }
    public static HttpHandler getHttpHandler() { return httpHandler; }
    public static ServiceHandler getServiceHandler() { return serviceHandler; }
    /**
     * Same object as getServiceHandler.
     */
    public static ServiceHandler getServiceManager() { return serviceHandler; }

    /** The key handed to the tap-on-phone SDK's crypto operation; set by the SDK start. */
    public static Object getCryptoKey() { return cryptoKey; }
    /**
     * Same field as getCryptoKey.
     */
    public static Object getKey() { return cryptoKey; }
    public static void setCryptoKey(Object key) { cryptoKey = key; }

    /** Typed access to the settings the core reads, by the key of the same name. */
    public static final class Settings {
        private final Configuration configuration;

        /**
         * Package-private, so code outside this package gets a Settings only through the
         * AppEnvironment getters.
         */
        Settings(Configuration configuration) {
            this.configuration = configuration;
        }

        public Configuration getConfiguration() { return configuration; }

        public boolean SIMULATE_MODE() { return configuration.getBoolean("SIMULATE_MODE"); }
        public String SERVER_IP() { return configuration.getString("SERVER_IP"); }
        /** The port, written as a number or as text. */
        public String SERVER_PORT() {
            // Reads the raw extra param first. A String is returned as it is; otherwise the value
            // is read with getInteger and turned into text, so 8443 becomes "8443".
            Object port = configuration.getExtraParam().get("SERVER_PORT");
            return port instanceof String ? (String) port : String.valueOf(configuration.getInteger("SERVER_PORT"));
        }
        public String COUPON_SERVER_IP() { return configuration.getString("COUPON_SERVER_IP"); }
        /** Null when the setting is absent: no event log upload. */
        public String MME_SERVER_IP() { return optString("MME_SERVER_IP", null); }
        public boolean ENABLE_SERVICE_ENCRYPTION() { return configuration.getBoolean("ENABLE_SERVICE_ENCRYPTION"); }
        public boolean ENABLE_SERVICE_STATELESS() { return configuration.getBoolean("ENABLE_SERVICE_STATELESS"); }
        public boolean CHECK_DEVICE_MANDATORY() { return configuration.getBoolean("CHECK_DEVICE_MANDATORY"); }
        public int READER_ONBOARD_KERNEL_CONFIGURATION() { return configuration.getInteger("READER_ONBOARD_KERNEL_CONFIGURATION"); }
        public boolean ENABLE_PERFORMANCE_ANALYSIS() { return configuration.getBoolean("ENABLE_PERFORMANCE_ANALYSIS"); }
        public boolean ENABLE_APDU_ENCRYPTION() { return configuration.getBoolean("ENABLE_APDU_ENCRYPTION"); }
        public boolean ENABLE_READER_ONBOARD_KERNEL_PAYMENT_V2() { return configuration.getBoolean("ENABLE_READER_ONBOARD_KERNEL_PAYMENT_V2"); }
        public String DATETIME_FORMAT() { return configuration.getString("DATETIME_FORMAT"); }
        public int APPLICATION_IDENTIFIER() { return configuration.getInteger("APPLICATION_IDENTIFIER"); }

        /**
         * The key's presence in getExtraParam decides the result, not its value. When present, the
         * typed getter's value is returned; only absence yields the fallback. For example, with
         * HTTP_TIMEOUT_INTERVAL absent, init gets MposConstants.timeoutMillis.
         */
        String optString(String key, String fallback) {
            return configuration.getExtraParam().containsKey(key) ? configuration.getString(key) : fallback;
        }

        /**
         * Same presence rule as optString, for booleans.
         */
        boolean optBoolean(String key, boolean fallback) {
            return configuration.getExtraParam().containsKey(key) ? configuration.getBoolean(key) : fallback;
        }

        /**
         * Same presence rule as optString, for integers.
         */
        int optInteger(String key, int fallback) {
            return configuration.getExtraParam().containsKey(key) ? configuration.getInteger(key) : fallback;
        }
    }
}
