/*
 * Runs the service handler against a local JDK HTTP server and against canned simulated replies.
 * The server echoes the request body with the session key swapped. The checks: a 500 status
 * surfaces as an SSError coded "500"; a header added through addCustomHttpHeaderMap reaches the
 * server; and a simulated reply with no session is rejected only while the session-or-nonce check
 * is on.
 */
package my.com.elnefen.SSMobileServiceEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import my.com.elnefen.SSMobileHttpEngine.HttpAPI;
import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandler;
import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandlerType;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.logging.DiscardLogger;

/** Requests go out as JSON and come back as the request's class; failures become SSErrors. */
public class ServiceHandlerTest {
    /**
     * Each test builds its own handler, so headers added in one test do not carry into another.
     */
    private static ServiceHandler handler() {
        return new ServiceHandler(HttpHandler.init(new HttpAPI(new DiscardLogger(), new DiscardLogger(),
                HttpHandlerType.HttpHandlerTypeURLConnection, true, false, null, 5000)), new DiscardLogger());
    }

    @Test
    public void replyIsReadAsTheRequestClassAndHttpErrorsAreThrown() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/s", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Swapping k1 for k2 shows that the returned object is parsed from the reply, not
            // handed back from the request.
            byte[] reply = body.replace("\"sessionKey\":\"k1\"", "\"sessionKey\":\"k2\"").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=1");
            // Status 500 unless the request carries a muid header, so the first call fails and the
            // call after the header is added succeeds.
            exchange.sendResponseHeaders(exchange.getRequestHeaders().getFirst("muid") == null ? 500 : 200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(reply); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/s";
            ServiceHandler service = handler();
            LoginModelDAO request = new LoginModelDAO();
            request.setUserID("merchant01");
            request.setSessionKey("k1");
            request.setServiceName("LOGIN_LEVEL_1");
            try {
                service.processServiceRequest(url, request, true);
                fail("status 500 passed");
            } catch (SSError e) {
                assertEquals("500", e.getCode());
            }

            java.util.HashMap<String, String> headers = new java.util.HashMap<>();
            headers.put("muid", "merchant01");
            service.addCustomHttpHeaderMap(headers);
            Object reply = service.processServiceRequest(url, request, true);

            assertTrue(reply instanceof LoginModelDAO);
            assertEquals("merchant01", ((LoginModelDAO) reply).getUserID());
            assertEquals("k2", ((LoginModelDAO) reply).getSessionKey());
        } finally {
            // Stopped without delay in finally, so a failed assertion still releases the port.
            server.stop(0);
        }
    }

    @Test
    public void simulatedReplyWithoutSessionIsRejectedWhenSessionsAreChecked() throws Exception {
        ServiceHandler service = handler();
        LoginModelDAO request = new LoginModelDAO();
        request.setSessionKey("k1");
        service.setValidateSessionOrNonce(true);
        try {
            // The canned reply has a userID but no session key. With the check on, the handler
            // throws code -2007; with it off, the same reply is parsed into a LoginModelDAO with
            // userID "u".
            service.processServiceRequestSimulation("http://sim/s", request, true, "{\"userID\":\"u\"}");
            fail("reply without session passed");
        } catch (SSError e) {
            assertEquals("-2007", e.getCode());
        }
        service.setValidateSessionOrNonce(false);
        assertEquals("u", ((LoginModelDAO) service.processServiceRequestSimulation("http://sim/s", request, true, "{\"userID\":\"u\"}")).getUserID());
    }
}
