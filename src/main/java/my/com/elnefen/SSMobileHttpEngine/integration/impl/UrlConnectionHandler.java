/*
 * Performs a blocking GET or POST through HttpURLConnection, retrying on end-of-stream failures
 * while retryCount is below MAX_RETRIES and once more when the cookie manager holds an empty
 * cookie list. Each attempt sets timeouts, no-cache and close headers, the cookies for the URL and
 * any staged headers. It then writes the body for POST, records the status code and reads the body
 * as text. Failures become SSError codes, the connection is closed, staged headers are cleared
 * and, unless performance logging is discarded, elapsed time is logged. Retries recurse on the
 * same instance, so fields carry across attempts.
 */
package my.com.elnefen.SSMobileHttpEngine.integration.impl;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import my.com.elnefen.SSMobileHttpEngine.HttpAPI;
import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandler;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.logging.DiscardLogger;

public final class UrlConnectionHandler extends HttpHandler {
    private static final int MAX_RETRIES                = 2;
    private StringBuilder responseBuilder = null;
    private HttpURLConnection connection = null;
    /**
     * Holds the start time while the request runs, then is overwritten with the elapsed
     * milliseconds; set only when the performance logger is not a DiscardLogger.
     */
    private long requestStartTime;

    private final int timeoutInterval;
    /**
     * Never reset, so the empty-cookie extra attempt happens at most once per handler instance,
     * while retryCount returns to 0 in resetVariables before each request.
     */
    private boolean cookieRetried = false;
    private int retryCount = 0;

    /**
     * Delegates every check to the platform default verifier; attached only to HTTPS connections
     * when isEnableBypassSSLCerts is true.
     */
    static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public UrlConnectionHandler(HttpAPI httpAPI)
    {
        this.httpAPI = httpAPI;
        this.timeoutInterval  = this.httpAPI.getHttpTimeoutInterval();
    }

    /**
     * Builds a TLS context from the default trust managers of the default trust store and installs
     * its factory process-wide as the default for later HttpsURLConnections; on failure the trace
     * is printed and the previous default stays.
     */
    private static void bypassSSLCerts() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    @Override
	protected void performDisconnectHTTP() {
        // The field is cleared first so the background thread works on its own captured reference;
        // disconnecting off the calling thread means the caller does not wait for it.
        final HttpURLConnection conn = connection;
        connection = null;
        Thread t = new Thread() {
            @Override
            public void run() {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
        t.start();
    }
    @Override
	protected String performHttpRequest(String url, String postData, boolean isPost) throws SSError {
        SSError error = null;
        boolean needRetry = false;
        String response = null;

        // Still -1004 when the ECONNREFUSED branch reads it, since only the timeout branches
        // change it.
        String errorCode = "-1004";

        if( !(this.httpAPI.getPerformanceLogger() instanceof DiscardLogger) ) {
        	requestStartTime = System.currentTimeMillis();
        }

        try {
            URL urlObject = new URL(url);

            //switch the connection class when url is https
            if (urlObject.getProtocol().toLowerCase().equals("https") && this.httpAPI.isEnableBypassSSLCerts()) {
                bypassSSLCerts();
                connection = (HttpsURLConnection) urlObject.openConnection();
                ((HttpsURLConnection) connection).setHostnameVerifier(HOSTNAME_VERIFIER);
            } else {
                connection = (HttpURLConnection) urlObject.openConnection();
            }

            connection.setDoOutput(isPost);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeoutInterval);
            connection.setReadTimeout(timeoutInterval);

            // For POST, postData must be non-null. Its UTF-8 byte count is also sent as Content-Length.
            byte[] postBytes = isPost ? postData.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // The body is streamed as exactly this many bytes without buffering it whole; a null
            // postData fails in getBytes above and lands in the generic catch as -1004.
            if (isPost) connection.setFixedLengthStreamingMode( postBytes.length );

            if (isPost) {
                connection.setRequestMethod( "POST" );
                connection.setRequestProperty(HttpConstants.CONTENT_TYPE, "text/plain");
                connection.setRequestProperty(HttpConstants.CONTENT_LENGTH, String.format("%d", postBytes.length));

            } else {
                connection.setRequestMethod( "GET" );
                connection.setRequestProperty(HttpConstants.CONTENT_TYPE, "application/x-www-form-urlencoded");
                connection.setRequestProperty(HttpConstants.CONTENT_LENGTH,"0");
            }

            connection.setRequestProperty(HttpConstants.CACHE_CONTROL, "no-cache");
            connection.setRequestProperty(HttpConstants.PRAGMA, "no-cache");
            // Cookies come from the cookie manager for this exact URI, so each attempt, including
            // retries, resends what the manager holds at that moment.
            connection.setRequestProperty(HttpConstants.COOKIE, cookieManager.getAllCookies(urlObject.toURI()));
            connection.setRequestProperty("Connection", "close");

            // Staged headers are set last, so one with the same name replaces a default above,
            // such as Content-Type; entries whose key is empty are skipped.
            if (requestHeaders!=null && requestHeaders.size() > 0) {
                Set<String> headerKeys = requestHeaders.keySet();
                for (String key : headerKeys) {
                    if (!StringFormatUtil.isEmptyString(key)) {
                        connection.setRequestProperty(key, requestHeaders.get(key));
                    }
                }
            }

            if (this.httpAPI.getPerformanceLogger().isInfoEnabled()) {
            	this.httpAPI.getPerformanceLogger().info("Prepare request");
            }

            connection.connect();

            if (isPost) {
                OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                os.write(postBytes);
                os.flush();
                os.close();
            }

            //save status code
            httpStatusCode = connection.getResponseCode();

            if (this.httpAPI.getLogger().isDebugEnabled()) {
            	this.httpAPI.getLogger().debug("HTTP Status Code : %d", httpStatusCode);
            }

            //retrieve the data
            BufferedReader br = null;
            // Only 2xx statuses read the input stream. Any other status returns the error-stream
            // body without throwing, for example a 404 page, and the caller checks
            // getHttpStatusCode.
            if (this.httpStatusCode >= 200 && this.httpStatusCode < 300) {
                if (connection.getInputStream()!=null) {
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                }
            } else {
                if (connection.getErrorStream()!=null) {
                    br = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                }
            }

            // br stays null when the chosen stream is null, leaving response null; an empty body
            // gives an empty string instead.
            if (br != null) {
                responseBuilder = new StringBuilder();

                //retrieve the output
                String responseLine = null;
                // readLine drops each line terminator and a newline is appended, so CRLF bodies
                // come back with LF and a non-empty result always ends in a newline; bytes are
                // decoded with the platform default charset.
                while ((responseLine = br.readLine()) != null) {
                    responseBuilder.append(responseLine).append("\n");
                }

                //close response stream
                br.close();
                response = responseBuilder.toString();
            }

            if (this.httpAPI.getPerformanceLogger().isInfoEnabled()) {
            	this.httpAPI.getPerformanceLogger().info("Server HTTP IO");
            }

        } catch (MalformedURLException e) {
            // MalformedURLException, UnknownHostException and UnsupportedEncodingException map to
            // 21000, and SocketTimeoutException and ConnectException to -1001; these IOException
            // subclasses must be caught before the IOException branch.
            e.printStackTrace();
            error = this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "21000");
        } catch (java.net.UnknownHostException e) {
        	e.printStackTrace();
        	error = this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "21000");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			error = this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "21000");
		} catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();

            if (this.httpAPI.getLogger().isDebugEnabled()) {
            	this.httpAPI.getLogger().debug("Http timeout");
            }

            errorCode = "-1001";
            error = this.generateHttpRequestError(e.getClass().getName(), null, errorCode);
        } catch (java.net.ConnectException e) {
            e.printStackTrace();

            if (this.httpAPI.getLogger().isDebugEnabled()) {
            	this.httpAPI.getLogger().debug("Http timeout");
            }

            errorCode = "-1001";
            error = this.generateHttpRequestError(e.getClass().getName(), null, errorCode);
        } catch (IOException e) {
            e.printStackTrace();
            // Matched on the exception text, so a refusal that arrives as a plain IOException gets
            // code -1004 with no message.
            if (e.toString().toLowerCase().contains("econnrefused")) {
                error = this.generateHttpRequestError(IOException.class.getName() , null, errorCode);
            } else if (e.toString().toLowerCase().contains("eofexception")) {
                // With MAX_RETRIES 2, an end-of-stream failure at retryCount 0 or 1 retries, and
                // one at retryCount 2 becomes -1005.
                if (this.retryCount < MAX_RETRIES) {
                    needRetry = true;
                } else {
                    error = this.generateHttpRequestError(EOFException.class.getName() , "Connection Error", "-1005");
                }
            } else {
                error = this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "-1004");
            }
		}
        catch (Exception e) {
        	e.printStackTrace();
        	error = this.generateHttpRequestError(e.getClass().getName(), e.getLocalizedMessage(), "-1004");
        }


        // Runs even when an error was caught: an empty but non-null cookie list forces one more
        // attempt and any earlier error is dropped, while a null list never triggers it.
        if( !this.cookieRetried && cookieManager.getCookies() != null && cookieManager.getCookies().size() == 0 ) {
            if( httpAPI.getLogger().isDebugEnabled() )
                httpAPI.getLogger().debug("COOKIE", "RETRY because of the stupid cookie wont received.");

            this.cookieRetried = true;
            needRetry = true;
        }

        // Closed before any retry so each attempt opens its own connection.
        if (connection!=null) {
            connection.disconnect();
        }
        connection = null;

        // Staged headers are still in the map, so the retry sends them again; its own clearing,
        // timing log and SSError propagate out. requestStartTime is restored so the outer log
        // measures from the first attempt: starting at 1000 and ending at 1900 logs 900ms even if
        // the retry logged 400ms.
        if (needRetry) {
            this.retryCount++;
            long startTime = requestStartTime;
            error = null;
            response = this.performHttpRequest(url,postData,isPost);
            requestStartTime = startTime;
        }

        if (requestHeaders!=null&& requestHeaders.size() > 0) {
            requestHeaders.clear();
        }

        // After this line requestStartTime holds elapsed milliseconds rather than a timestamp.
        if( !(this.httpAPI.getPerformanceLogger() instanceof DiscardLogger) ) {
            requestStartTime = System.currentTimeMillis() - requestStartTime;
            if (this.httpAPI.getPerformanceLogger().isInfoEnabled()) {
                this.httpAPI.getPerformanceLogger().info("Server IO : "+String.valueOf(requestStartTime)+"ms");
            }
        }

        if( error != null )
        	throw error;

        return response;
    }
    @Override
	protected void resetVariables() {
    	super.resetVariables();
    	this.retryCount = 0;
    }
}
