package my.com.elnefen.SSMobileServiceEngine.dao;

/** A business error in a host reply: its code and message. */
public class BaseServiceErrorDAO {
    private String code;
    private String message;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
