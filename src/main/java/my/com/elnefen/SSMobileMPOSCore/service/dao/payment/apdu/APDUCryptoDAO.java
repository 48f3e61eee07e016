/*
 * Pairs a request crypto string with a response crypto string; PaymentDAO holds a list of these
 * pairs.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;

public class APDUCryptoDAO {
    private String APDURQCryptoString;
    private String APDURSCryptoString;

    public String getAPDURQCryptoString() { return APDURQCryptoString; }
    public void setAPDURSCryptoString(String APDURSCryptoString) { this.APDURSCryptoString = APDURSCryptoString; }
}
