/*
 * Collects, as string constants in a class that cannot be instantiated, the header names the
 * URL-connection handler sets on each request, plus a session-cookie name and a token name.
 */
package my.com.elnefen.SSMobileHttpEngine.integration.impl;

final class HttpConstants {
    public static final String CONTENT_TYPE             = "Content-Type";
    public static final String COOKIE                   = "Cookie";
    public static final String CONTENT_LENGTH           = "Content-Length";
    public static final String PRAGMA                   = "Pragma";
    public static final String CACHE_CONTROL            = "Cache-Control";

    public static final String JSESSIONID               = "JSESSIONID";

    public static final String ZTOKEN                   = "ztoken";

    private HttpConstants() {}
}
