/*
 * Holds a reply: its status word as an int, which reads 0 until set, and its data as a string.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;

public class APDUResponseDAO {
    private int sw1sw2;
    private String data;

    public void setSw1sw2(int sw1sw2) { this.sw1sw2 = sw1sw2; }
    public void setData(String data) { this.data = data; }
    public String getData() { return data; }
    public int getSw1sw2() { return sw1sw2; }
}
