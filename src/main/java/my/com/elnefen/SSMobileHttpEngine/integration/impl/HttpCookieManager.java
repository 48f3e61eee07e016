package my.com.elnefen.SSMobileHttpEngine.integration.impl;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import my.com.elnefen.SSMobileHttpEngine.HttpAPI;

/**
 * The cookies that the servers set, kept in one java.net.CookieManager. For HttpURLConnection it
 * is installed as the process-wide CookieHandler, so the connections store and send them.
 */
public final class HttpCookieManager {
    private static CookieManager cookieManager;
    private final HttpAPI httpAPI;

    public HttpCookieManager(HttpAPI httpAPI) {
        this.httpAPI = httpAPI;
        synchronized (HttpCookieManager.class) {
            if (cookieManager == null) cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        }
    }

    /**
     * Installs the process-wide CookieHandler that keeps the Set-Cookie headers of every
     * HttpURLConnection here. It adds no Cookie header itself: UrlConnectionHandler sends
     * getAllCookies(uri) as that header.
     */
    public void prepareForUrlConnection() {
        if (!(CookieHandler.getDefault() instanceof StoringCookieHandler)) CookieHandler.setDefault(new StoringCookieHandler());
    }

    private static final class StoringCookieHandler extends CookieHandler {
        @Override
        public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
            return Collections.emptyMap();
        }

        @Override
        public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
            cookieManager.put(uri, responseHeaders);
        }
    }

    /** Keeps the cookies of a response's Set-Cookie headers (used by the OkHttp handler). */
    void store(URI uri, Map<String, List<String>> responseHeaders) {
        try {
            cookieManager.put(uri, responseHeaders);
        } catch (IOException e) {
            if (this.httpAPI.getLogger().isErrorEnabled()) this.httpAPI.getLogger().error("Cookie store failed", e);
        }
    }

    public void clearCookies() {
        cookieManager.getCookieStore().removeAll();
    }

    public List<HttpCookie> getCookies() {
        return cookieManager.getCookieStore().getCookies();
    }

    /** All cookies as a Cookie header value, "n=v; n2=v2"; empty when there are none. */
    public String getAllCookies() {
        return getAllCookies(null);
    }

    /**
     * With a request's URI, only the cookies that may go there: the store's match on host and
     * secure flag, and a path that the URI's path starts with.
     */
    public String getAllCookies(URI uri) {
        List<HttpCookie> cookies = uri == null ? getCookies() : cookieManager.getCookieStore().get(uri);
        String path = uri == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            if (uri != null && cookie.getPath() != null && !path.startsWith(cookie.getPath())) continue;
            if (sb.length() > 0) sb.append("; ");
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        if (this.httpAPI.getLogger().isDebugEnabled()) {
            this.httpAPI.getLogger().debug("Cookies : %s", sb);
        }
        return sb.toString();
    }

    public HttpCookie getCookie(String name) {
        for (HttpCookie cookie : getCookies()) {
            if (cookie.getName().equals(name)) return cookie;
        }
        return null;
    }

    public String getCookieValue(String name) {
        HttpCookie cookie = getCookie(name);
        return cookie == null ? null : cookie.getValue();
    }
}
