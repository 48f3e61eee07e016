package my.com.elnefen.SSMobileHttpEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandler;
import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandlerType;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.logging.DiscardLogger;

/** The HTTP engine against a loopback server: POST and GET with headers and cookies, and its error codes. */
public class HttpHandlerTest {
    private HttpServer server;
    private String base;
    /**
     * Request log with one line per request, in arrival order; it is guarded by its own lock
     * because the handlers run on pool threads.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a sleeping handler from holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/s", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (seen) {
                // An absent header is concatenated as null, and the GET assertion relies on that.
                seen.add(exchange.getRequestMethod() + " len=" + exchange.getRequestHeaders().getFirst("Content-Length")
                        + " muid=" + exchange.getRequestHeaders().getFirst("muid")
                        + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            }
            // Every reply on /s sets JSESSIONID, so the handler holds a cookie for its next
            // request to this host.
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc123; Path=/");
            byte[] reply = ("echo:" + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(reply); }
        });
        server.createContext("/slow", exchange -> {
            // Sleeps 1500 ms before sending any header, well past the 300 ms timeout given in the
            // error test.
            try { Thread.sleep(1500); } catch (InterruptedException ignored) { }
            // Length -1 sends a reply with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read reports the end of the stream; an empty body gives an empty array.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static HttpHandler handler(int timeoutMs) {
        HttpHandler handler = HttpHandler.init(new HttpAPI(new DiscardLogger(), new DiscardLogger(),
                HttpHandlerType.HttpHandlerTypeURLConnection, true, false, null, timeoutMs));
        // Cleared so that no cookie from an earlier test reaches this test's first request, whose
        // Cookie header is asserted to be empty.
        handler.clearHttpAllCookies();
        return handler;
    }

    @Test
    public void postThenGetCarryHeadersAndCookies() throws Exception {
        HttpHandler http = handler(5000);
        http.setHttpHeader("muid", "user1");
        String body = "{\"shopName\":\"Kedai Café\"}";

        String reply = http.doHttpPost(base + "/s", body);

        // The reply comes back with a newline after the echoed body.
        assertEquals("echo:" + body + "\n", reply);
        assertEquals(200, http.getHttpStatusCode());
        assertEquals("abc123", http.getHttpCookieValue("JSESSIONID"));

        String getReply = http.doHttpGet(base + "/s");

        assertEquals("echo:\n", getReply);
        // Sends to the same server under another host name, to check that the cookie stays with
        // 127.0.0.1.
        http.doHttpGet(base.replace("127.0.0.1", "localhost") + "/s");
        synchronized (seen) {
            assertEquals(3, seen.size());
            // Content-Length counts the UTF-8 bytes; the custom header goes with one request only.
            assertEquals("POST len=" + body.getBytes(StandardCharsets.UTF_8).length + " muid=user1 cookie=", seen.get(0));
            assertTrue(seen.get(1), seen.get(1).startsWith("GET ") && seen.get(1).endsWith(" muid=null cookie=JSESSIONID=abc123"));
            // 127.0.0.1's cookie does not go to another host
            assertTrue(seen.get(2), seen.get(2).endsWith(" cookie="));
        }
    }

    @Test
    public void refusedConnectionAndTimeoutGiveErrorCodes() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so a
        // connection to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection and a read timeout map to the same code, -1001; a URL with no
        // scheme gives 21000.
        assertError("-1001", handler(2000), "http://127.0.0.1:" + closedPort + "/s");
        assertError("-1001", handler(300), base + "/slow");
        assertError("21000", handler(2000), "nohost//x");
    }

    @Test
    public void retryAfterTimeoutReturnsTheRetryReply() throws Exception {
        // An array so the handler lambda can count calls; the count is synchronized because
        // requests arrive on pool threads.
        int[] calls = {0};
        server.createContext("/flaky", exchange -> {
            int n;
            synchronized (calls) {
                n = ++calls[0];
            }
            // Only the first call sleeps, for 1000 ms, which is past the 300 ms timeout.
            if (n == 1) {
                try { Thread.sleep(1000); } catch (InterruptedException ignored) { }
            }
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            // Writing can fail for the first, timed-out call, so the IOException is swallowed.
            try (OutputStream os = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(200, reply.length);
                os.write(reply);
            } catch (java.io.IOException ignored) {
            }
        });
        // the first attempt times out; the retry (no cookie yet) gets the reply
        assertEquals("ok\n", handler(300).doHttpGet(base + "/flaky"));
    }

    /**
     * Passes only when doHttpGet throws an SSError with exactly this code.
     */
    private static void assertError(String code, HttpHandler http, String url) {
        try {
            http.doHttpGet(url);
            fail("no error for " + url);
        } catch (SSError e) {
            assertEquals(code, e.getCode());
        }
    }
}
