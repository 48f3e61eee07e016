package my.com.elnefen.SSMobileUtilEngine.exception;

/**
 * The SDK's checked error: the module that raised it, its type, a code and message, and an
 * optional inner code and message from the layer below.
 */
public class SSError extends Exception {
    private final String module;
    private final SSErrorType type;
    private final String code;
    private final String innerCode;
    private final String message;
    private final String innerMessage;
    private final Object userInfo;

    public SSError(String module, SSErrorType type, String code, String innerCode, String message, String innerMessage, Object userInfo) {
        super(message);
        this.module = module;
        this.type = type;
        this.code = code;
        this.innerCode = innerCode;
        this.message = message;
        this.innerMessage = innerMessage;
        this.userInfo = userInfo;
    }

    public String getModule() { return module; }
    public SSErrorType getType() { return type; }
    public String getCode() { return code; }
    public String getInnerCode() { return innerCode; }
    @Override
    public String getMessage() { return message; }
    public String getInnerMessage() { return innerMessage; }
    public Object getUserInfo() { return userInfo; }

    @Override
    public String toString() {
        return module + " " + type + " [" + code + "] " + message;
    }
}
