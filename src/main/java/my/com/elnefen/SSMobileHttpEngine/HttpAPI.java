/*
 * Holds the immutable settings an HTTP handler is built from: the two loggers, which handler
 * implementation to use, the cookie and certificate flags, a pinning hash string and the timeout
 * later passed to the connection.
 */
package my.com.elnefen.SSMobileHttpEngine;

import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandlerType;
import my.com.elnefen.SSMobileUtilEngine.logging.Logger;

public final class HttpAPI {
    private final Logger logger;
    private final Logger performanceLogger;

    private final HttpHandlerType httpType;
    private final boolean enableGetAllHttpCookies;
    private final boolean enableBypassSSLCerts;
    private final String certificatePinningSha256;
    private final int httpTimeoutInterval;

    public HttpAPI(final Logger logger, final Logger performanceLogger, final HttpHandlerType httpType, final boolean enableGetAllHttpCookies, final boolean enableBypassSSLCerts, final String certificatePinningSha256, final int httpTimeoutInterval) {
        // Only the loggers are checked because handlers call them without null checks; every other
        // value may be null or zero, though a null httpType makes the switch in HttpHandler.init
        // throw NullPointerException.
        if (logger == null || performanceLogger == null)
            throw new IllegalArgumentException();

        this.logger = logger;
        this.performanceLogger = performanceLogger;
        this.httpType = httpType;
        this.enableGetAllHttpCookies = enableGetAllHttpCookies;
        this.enableBypassSSLCerts = enableBypassSSLCerts;
        this.certificatePinningSha256 = certificatePinningSha256;
        // UrlConnectionHandler passes this to both setConnectTimeout and setReadTimeout, which
        // take milliseconds; 0 there means no timeout and a negative value throws
        // IllegalArgumentException.
        this.httpTimeoutInterval = httpTimeoutInterval;
    }

    public String getCertificatePinningSha256() { return this.certificatePinningSha256; }
    public int getHttpTimeoutInterval() { return this.httpTimeoutInterval; }
    public HttpHandlerType getHttpType() { return httpType; }
    public Logger getLogger() { return this.logger; }
    public Logger getPerformanceLogger() { return this.performanceLogger; }
    public boolean isEnableBypassSSLCerts() { return this.enableBypassSSLCerts; }
    public boolean isEnableGetAllHttpCookies() { return this.enableGetAllHttpCookies; }
}
