package my.com.elnefen.SSMobileMPOSCore.service.dao;

/** A core service request or reply; SDK marks requests made through the SDK. */
public class CoreServiceDAO extends ServiceDAO {
    private boolean SDK;

    public boolean isSDK() { return SDK; }
    public void setSDK(boolean SDK) { this.SDK = SDK; }
}
