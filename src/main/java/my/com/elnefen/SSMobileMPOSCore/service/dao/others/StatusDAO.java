package my.com.elnefen.SSMobileMPOSCore.service.dao.others;


public class StatusDAO {
    private String code;
    public void setCode(String code) { this.code = code; }
    private String message;
    public void setMessage(String message) { this.message = message; }
    public String getCode() { return code; }
    public String getMessage() { return message; }
}
