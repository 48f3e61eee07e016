package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;


public class APDUCryptoDAO {
    private String APDURQCryptoString;
    public String getAPDURQCryptoString() { return APDURQCryptoString; }
    private String APDURSCryptoString;
    public void setAPDURSCryptoString(String APDURSCryptoString) { this.APDURSCryptoString = APDURSCryptoString; }
}
