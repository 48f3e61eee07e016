package com.getcapacitor;

/**
 * Stand-in for Capacitor's PluginCall (com.capacitorjs:core, not served as a jar): one call from
 * JavaScript, with its data, settled once by resolve or reject. The host reads the outcome.
 */
public class PluginCall {

    private final String methodName;
    private final JSObject data;
    private volatile JSObject resolved;
    private volatile String rejected;
    private volatile Exception exception;

    public PluginCall(String methodName, JSObject data) {
        this.methodName = methodName;
        this.data = data;
    }

    public String getMethodName() {
        return methodName;
    }

    public JSObject getData() {
        return data;
    }

    /** The string under key, or null when it is absent or not a string. */
    public String getString(String key) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : null;
    }

    public void resolve(JSObject result) {
        resolved = result;
    }

    public void reject(String message) {
        reject(message, null, null);
    }

    public void reject(String message, String code, Exception ex) {
        exception = ex;
        rejected = code == null ? message : message + " (" + code + ")";
    }

    public boolean isSettled() {
        return resolved != null || rejected != null;
    }

    /** "resolve {...}" or "reject message[: exception]"; null while the call is open. */
    public String getOutcome() {
        if (resolved != null) {
            return "resolve " + resolved;
        }
        if (rejected != null) {
            return "reject " + rejected + (exception == null ? "" : ": " + exception);
        }
        return null;
    }
}
