/*
 * Defines the shared request lifecycle for the pluggable HTTP clients. init picks the
 * implementation from the configured type and attaches the cookie manager, header map and
 * settings. Callers then stage headers with setHttpHeader, and doHttpGet or doHttpPost reset the
 * status, run the subclass request and clear the staged headers. Cookie lookups delegate to the
 * cookie manager, and the status code stays readable until the next request or disconnect.
 */
package my.com.elnefen.SSMobileHttpEngine.integration;

import java.net.HttpCookie;
import java.util.HashMap;

import my.com.elnefen.SSMobileHttpEngine.HttpAPI;
import my.com.elnefen.SSMobileHttpEngine.integration.impl.HttpCookieManager;
import my.com.elnefen.SSMobileHttpEngine.integration.impl.OkHttpHandler;
import my.com.elnefen.SSMobileHttpEngine.integration.impl.UrlConnectionHandler;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;

public abstract class HttpHandler {
    /**
     * Set only by init, like requestHeaders; a handler constructed directly leaves both null, and
     * the cookie methods and header clearing then throw NullPointerException.
     */
    protected HttpCookieManager cookieManager = null;
    protected int httpStatusCode = 0;
    protected HashMap<String, String> requestHeaders = null;

    protected HttpAPI httpAPI;
    /**
     * Static, so one flag is shared by every handler in the process; it is raised here only when
     * the configured type is OkHttp.
     */
    protected static boolean httpCookiesCleared = false;

    /**
     * name only reaches the debug log; only message and errorCode go into the returned SSError,
     * which callers throw.
     */
    protected SSError generateHttpRequestError(String name, String message, String errorCode) {
        if (this.httpAPI.getLogger().isDebugEnabled()) {
            this.httpAPI.getLogger().debug("Http Error Name : "+name+" | Error Message : "+message+" | Error Code : "+errorCode);
        }
        return new SSError("SSMobileHttpEngine", SSErrorType.SSErrorTypeApplication, errorCode, null, message, null, null);
    }

    public final void clearHttpAllCookies() {
        this.cookieManager.clearCookies();

        if (this.httpAPI.getHttpType() == HttpHandlerType.HttpHandlerTypeOKHttp) {
            httpCookiesCleared = true;
        }
    }

    public final void disconnectHTTP() throws SSError {
        if (this.httpAPI.getLogger().isDebugEnabled()) {
            this.httpAPI.getLogger().debug("Disconnect HTTP");
        }

        this.resetVariables();
        this.performDisconnectHTTP();
    }
    public final String doHttpGet(String url) throws SSError {
        return this.executeRequest(url, null, false);
    }
    public final String doHttpPost(String url, String postValue) throws SSError {
        return this.executeRequest(url, postValue, true);
    }

    /**
     * If performHttpRequest throws, postResetVariables is skipped, so the base class clears
     * headers only on success; UrlConnectionHandler clears the map itself before throwing.
     */
    private String executeRequest(String url, String postValue, boolean isPost) throws SSError {
        this.resetVariables();
        String response = this.performHttpRequest(url, postValue, isPost);
        this.postResetVariables();
        return response;
    }

    protected abstract void performDisconnectHTTP() throws SSError;
    protected abstract String performHttpRequest(String url, String postValue, boolean isPost) throws SSError;

    public final String getHttpAllCookies() { return this.cookieManager.getAllCookies(); }
    public final HttpCookie getHttpCookie(String cookieName) {
        return this.cookieManager.getCookie(cookieName);
    }
    public final String getHttpCookieValue(String cookieName) {
        return this.cookieManager.getCookieValue(cookieName);
    }
    public final int getHttpStatusCode() {
        return this.httpStatusCode;
    }

    /**
     * Only the OkHttp type selects OkHttpHandler; every other type falls to UrlConnectionHandler,
     * whose cookie manager also gets prepareForUrlConnection.
     */
    public static final HttpHandler init(HttpAPI httpAPI) {
        HttpHandler httpHandler = null;
        switch (httpAPI.getHttpType()) {
            case HttpHandlerTypeOKHttp:
                httpHandler = new OkHttpHandler(httpAPI);
                httpHandler.cookieManager = new HttpCookieManager(httpAPI);
                break;
            default:
                httpHandler = new UrlConnectionHandler(httpAPI);
                httpHandler.cookieManager = new HttpCookieManager(httpAPI);
                httpHandler.cookieManager.prepareForUrlConnection();
                break;
        }
        // Assigned after construction, so subclass constructors cannot use requestHeaders or
        // cookieManager; UrlConnectionHandler sets httpAPI itself because it reads the timeout in
        // its constructor.
        httpHandler.requestHeaders = new HashMap<String, String>();
        httpHandler.httpAPI = httpAPI;
        return httpHandler;
    }

    protected void postResetVariables() {
        /*
        * Clear request headers
        */
        this.requestHeaders.clear();
    }
    protected void resetVariables() {
        this.httpStatusCode = 0;
    }

    /**
     * Headers staged here apply only to the next request; a repeated name replaces the earlier
     * value, and any failure in put is reported as SSError code 21000.
     */
    public final void setHttpHeader(String headerName, String headerValue) throws SSError {
        try {
            if (this.requestHeaders!=null) {
                this.requestHeaders.put(headerName, headerValue);
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "21000");
        }
    }
}
