package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CoreServiceDAO extends ServiceDAO {
    private boolean SDK;
    public boolean isSDK() { return SDK; }
    public void setSDK(boolean SDK) { this.SDK = SDK; }
}
