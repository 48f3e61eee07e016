/*
 * Sends one HTTP request per call on a new OkHttpClient, using the timeout from httpAPI and, when
 * configured, a pin for the request's host. The request carries no-cache headers, the cookies
 * stored for its URI and then the caller's headers. After a blocking execute, it records the
 * status code, stores the response's cookies and returns the body text. Every failure becomes an
 * SSError with a code chosen by the exception type. The call field lets performDisconnectHTTP
 * cancel the request while it runs.
 */
package my.com.elnefen.SSMobileHttpEngine.integration.impl;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import my.com.elnefen.SSMobileHttpEngine.HttpAPI;
import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandler;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The OkHttp transport: same headers, timeouts, cookies and error codes as UrlConnectionHandler;
 * with certificatePinningSha256 set, the server's certificate chain must hold that key.
 */
public final class OkHttpHandler extends HttpHandler {
    /**
     * Set just before execute and cleared in finally, so a cancel reaches only a request still
     * running; a cancelled call makes execute throw an IOException, which becomes -1004.
     */
    private Call call = null;

    public OkHttpHandler(HttpAPI httpAPI) {
        this.httpAPI = httpAPI;
    }

    @Override
    protected void performDisconnectHTTP() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    @Override
    protected String performHttpRequest(String url, String postData, boolean isPost) throws SSError {
        try {
            URL urlObject = new URL(url);
            // The same millisecond value limits connecting, reading and writing separately.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(this.httpAPI.getHttpTimeoutInterval(), TimeUnit.MILLISECONDS)
                    .readTimeout(this.httpAPI.getHttpTimeoutInterval(), TimeUnit.MILLISECONDS)
                    .writeTimeout(this.httpAPI.getHttpTimeoutInterval(), TimeUnit.MILLISECONDS);
            // OkHttp expects "sha256/" followed by the base64 hash, so the stored value must be
            // that hash without the prefix.
            if (!StringFormatUtil.isEmptyString(this.httpAPI.getCertificatePinningSha256())) {
                builder.certificatePinner(new CertificatePinner.Builder()
                        .add(urlObject.getHost(), "sha256/" + this.httpAPI.getCertificatePinningSha256()).build());
            }

            Request.Builder request = new Request.Builder().url(urlObject)
                    .header(HttpConstants.CACHE_CONTROL, "no-cache")
                    .header(HttpConstants.PRAGMA, "no-cache")
                    .header("Connection", "close");
            // toURI can throw URISyntaxException, which falls to the last catch and becomes -1004.
            String cookies = cookieManager.getAllCookies(urlObject.toURI());
            if (!StringFormatUtil.isEmptyString(cookies)) request.header(HttpConstants.COOKIE, cookies);
            if (isPost) {
                request.post(RequestBody.create(postData, MediaType.get("text/plain; charset=utf-8")));
            } else {
                request.get().header(HttpConstants.CONTENT_TYPE, "application/x-www-form-urlencoded");
            }
            // These are applied last, and header() replaces any earlier value, so a caller's
            // header overrides a default one such as Cache-Control or Cookie; entries with an
            // empty name are skipped.
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                if (!StringFormatUtil.isEmptyString(header.getKey())) request.header(header.getKey(), header.getValue());
            }

            call = builder.build().newCall(request.build());
            // try-with-resources closes the response, so the body is read to a string before the
            // block ends.
            try (Response response = call.execute()) {
                httpStatusCode = response.code();
                // Cookies are stored before the body is read, so they are kept even if reading the
                // body fails.
                cookieManager.store(urlObject.toURI(), response.headers().toMultimap());
                if (this.httpAPI.getLogger().isDebugEnabled()) {
                    this.httpAPI.getLogger().debug("HTTP Status Code : %d", httpStatusCode);
                }
                return response.body() == null ? null : response.body().string();
            }
        } catch (MalformedURLException | UnknownHostException | IllegalArgumentException e) {
            // IllegalArgumentException also covers OkHttp rejecting a malformed pin or header
            // value.
            throw this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "21000");
        } catch (SocketTimeoutException | ConnectException e) {
            // SocketTimeoutException and ConnectException are IOException subclasses, so they must
            // be caught before IOException; their message is dropped.
            throw this.generateHttpRequestError(e.getClass().getName(), null, "-1001");
        } catch (IOException e) {
            throw this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "-1004");
        } catch (Exception e) {
            throw this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "-1004");
        } finally {
            call = null;
        }
    }
}
