package my.com.elnefen.SSMobileServiceEngine.dao;

/** Fields every service request and reply carries: the session key, the operation and the error. */
public class BaseServiceDAO {
    private String sessionKey;
    private String serviceName;
    private BaseServiceErrorDAO error;

    public String getSessionKey() { return sessionKey; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public BaseServiceErrorDAO getError() { return error; }
    public void setError(BaseServiceErrorDAO error) { this.error = error; }
}
