package my.com.elnefen.SSMobileHttpEngine.integration;

/**
 * The transport HttpHandler.init builds: OkHttp, or (any other value) HttpURLConnection.
 */
public enum HttpHandlerType {
    HttpHandlerTypeURLConnection,
    HttpHandlerTypeOKHttp
}
