/*
 * Holds one APDU answer: the status bytes sw1 and sw2 and the data bytes.
 * ReaderHandler.executeAPDU returns an unset one (0, 0, null) when no reader is set.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class APDUResponseVO {
    private byte sw1;
    private byte sw2;
    private byte[] bytes;

    public byte getSw1() { return sw1; }
    public void setSw1(byte sw1) { this.sw1 = sw1; }
    public byte getSw2() { return sw2; }
    public void setSw2(byte sw2) { this.sw2 = sw2; }
    public byte[] getBytes() { return bytes; }
    public void setBytes(byte[] bytes) { this.bytes = bytes; }
}
