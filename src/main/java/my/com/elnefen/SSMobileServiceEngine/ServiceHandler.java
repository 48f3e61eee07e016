package my.com.elnefen.SSMobileServiceEngine;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;

import my.com.elnefen.SSMobileHttpEngine.integration.HttpHandler;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import my.com.elnefen.SSMobileUtilEngine.logging.Logger;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;
import my.com.elnefen.SSMobileUtilEngine.security.CryptoUtil;
import my.com.elnefen.SSMobileUtilEngine.security.HashUtil;

/**
 * Sends service requests to a host: the request object goes out as JSON (Gson) in an HTTP POST,
 * and the reply is read back as an object of the request's class.
 * <p>
 * Key exchange: processSecurityServiceInitRequest gives this side's EC (P-256) public key (hex of
 * its X.509 form), which goes to the host in the init request's pkXML; the host's key from the
 * init reply goes to processSecurityServiceInitResponse. The shared ECDH secret, hashed with
 * SHA-256, is the AES key of the current server identifier. With service encryption on, bodies
 * both ways are CryptoUtil.AES hex text under that key.
 */
public class ServiceHandler {
    private static final String MODULE = "SSMobileServiceEngine";

    private final HttpHandler httpHandler;
    private final Logger logger;
    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();
    private final HashMap<String, String> customHeaders = new HashMap<>();
    private final Map<String, String> serviceKeys = new HashMap<>();
    private KeyPair keyPair;
    private String serverIdentifier = "";
    private boolean enableServiceEncryption;
    private boolean validateSessionOrNonce;

    public ServiceHandler(HttpHandler httpHandler, Logger logger) {
        this.httpHandler = httpHandler;
        this.logger = logger;
    }

    public void setServerIdentifier(String serverIdentifier) {
        this.serverIdentifier = serverIdentifier == null ? "" : serverIdentifier;
    }

    public void setEnableServiceEncryption(boolean enable) {
        this.enableServiceEncryption = enable;
    }

    public void setValidateSessionOrNonce(boolean validate) {
        this.validateSessionOrNonce = validate;
    }

    /** Headers sent with every later request (HttpHandler itself forgets them after each one). */
    public void addCustomHttpHeaderMap(HashMap<String, String> headers) {
        if (headers != null) customHeaders.putAll(headers);
    }

    public void disconnectService() throws SSError {
        httpHandler.disconnectHTTP();
    }

    /** A new key pair for this exchange; its public key as hex. */
    public String processSecurityServiceInitRequest() throws SSError {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keyPair = generator.generateKeyPair();
            return HexUtil.encodeToString(keyPair.getPublic().getEncoded());
        } catch (Exception e) {
            throw error("-2001", "Key generation failed: " + e.getMessage());
        }
    }

    /** Derives the service key of the current server from the host's public key (hex). */
    public void processSecurityServiceInitResponse(String hostKey) throws SSError {
        if (keyPair == null) throw error("-2002", "No key exchange in progress");
        try {
            PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(HexUtil.decode(hostKey)));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(publicKey, true);
            serviceKeys.put(serverIdentifier, HexUtil.encodeToString(HashUtil.sha256(agreement.generateSecret())));
        } catch (Exception e) {
            throw error("-2002", "Key exchange failed: " + e.getMessage());
        }
    }

    /** The init request goes out in plain JSON; the reply is read as the init model's class. */
    public Object processServiceInitRequest(String url, Object initModel) throws SSError {
        String reply = send(url, gson.toJson(initModel));
        return parse(reply, initModel);
    }

    /**
     * Sends the request. With {@code isServiceCall} false (images, scripts) the body is returned
     * as it came; else it is decrypted when encryption is on and read as the request's class.
     */
    public Object processServiceRequest(String url, Object request, boolean isServiceCall) throws SSError {
        if (!isServiceCall) return send(url, null);
        String body = gson.toJson(request);
        boolean encrypted = enableServiceEncryption;
        if (encrypted) body = CryptoUtil.AES.encrypt(body, serviceKey(), CryptoUtil.EncodingMode.EncodingModeHexKeyHexData);
        String reply = send(url, body);
        if (encrypted) {
            reply = CryptoUtil.AES.decrypt(reply.trim(), serviceKey(), CryptoUtil.EncodingMode.EncodingModeHexKeyHexData);
            if (reply == null) throw error("-2003", "Reply could not be decrypted");
        }
        return checked(request, parse(reply, request));
    }

    /** The in-process simulator's reply JSON, read and checked as a host reply would be. */
    public Object processServiceRequestSimulation(String url, Object request, boolean isServiceCall, String replyJson) throws SSError {
        if (logger.isDebugEnabled()) logger.debug("Simulated %s", url);
        if (!isServiceCall) return replyJson;
        return checked(request, parse(replyJson, request));
    }

    public Object processServiceInitRequestSimulation(String url, Object initModel, String replyJson) throws SSError {
        if (logger.isDebugEnabled()) logger.debug("Simulated init %s", url);
        return parse(replyJson, initModel);
    }

    private String serviceKey() throws SSError {
        String key = serviceKeys.get(serverIdentifier);
        if (key == null) throw error("-2004", "No service key for " + serverIdentifier + ": init first");
        return key;
    }

    private String send(String url, String body) throws SSError {
        for (Map.Entry<String, String> header : customHeaders.entrySet()) {
            httpHandler.setHttpHeader(header.getKey(), header.getValue());
        }
        String reply = body == null ? httpHandler.doHttpGet(url) : httpHandler.doHttpPost(url, body);
        int status = httpHandler.getHttpStatusCode();
        if (status != 200) {
            throw new SSError(MODULE, SSErrorType.SSErrorTypeApplication, String.valueOf(status), null, "HTTP status " + status, reply, null);
        }
        if (reply == null) throw error("-2005", "Empty reply");
        return reply;
    }

    private Object parse(String json, Object request) throws SSError {
        try {
            Object reply = gson.fromJson(json, request.getClass());
            if (reply == null) throw error("-2005", "Empty reply");
            return reply;
        } catch (JsonParseException e) {
            throw error("-2006", "Reply is not " + request.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * With session validation on, a reply without a business error must carry a session key when
     * the request carried one.
     */
    private Object checked(Object request, Object reply) throws SSError {
        if (validateSessionOrNonce && request instanceof BaseServiceDAO && reply instanceof BaseServiceDAO) {
            BaseServiceDAO req = (BaseServiceDAO) request;
            BaseServiceDAO rep = (BaseServiceDAO) reply;
            if (rep.getError() == null && !StringFormatUtil.isEmptyString(req.getSessionKey())
                    && StringFormatUtil.isEmptyString(rep.getSessionKey())) {
                throw error("-2007", "Reply has no session");
            }
        }
        return reply;
    }

    private static SSError error(String code, String message) {
        return new SSError(MODULE, SSErrorType.SSErrorTypeApplication, code, null, message, null, null);
    }
}
