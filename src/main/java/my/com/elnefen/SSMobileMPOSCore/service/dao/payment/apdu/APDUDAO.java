/*
 * Describes one APDU through its header fields, its lengths, a data string and CAS.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;

public class APDUDAO {
    /**
     * CLA, INS, P1, P2, Nc and Ne follow the ISO/IEC 7816-4 command layout. All are boxed
     * Integers, so an unset field is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer CLA;
    private Integer INS;
    private Integer p1;
    private Integer p2;
    private Integer nc;
    private Integer ne;
    /**
     * Command data kept as a string; nothing here checks its length against nc.
     */
    private String data;
    private Integer CAS;

    public Integer getCLA() { return CLA; }
    public Integer getINS() { return INS; }
    public Integer getP1() { return p1; }
    public Integer getP2() { return p2; }
    public Integer getNc() { return nc; }
    public Integer getNe() { return ne; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public Integer getCAS() { return CAS; }
    public void setCLA(Integer CLA) { this.CLA = CLA; }
    public void setINS(Integer INS) { this.INS = INS; }
    public void setP1(Integer p1) { this.p1 = p1; }
    public void setP2(Integer p2) { this.p2 = p2; }
    public void setNc(Integer nc) { this.nc = nc; }
    public void setNe(Integer ne) { this.ne = ne; }
    public void setCAS(Integer CAS) { this.CAS = CAS; }
}
