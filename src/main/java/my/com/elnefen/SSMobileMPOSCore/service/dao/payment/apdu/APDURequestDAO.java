package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;


public class APDURequestDAO {
    private Integer CLA;
    public Integer getCLA() { return CLA; }
    private Integer INS;
    public Integer getINS() { return INS; }
    private Integer p1;
    public Integer getP1() { return p1; }
    private Integer p2;
    public Integer getP2() { return p2; }
    private Integer nc;
    public Integer getNc() { return nc; }
    private Integer ne;
    public Integer getNe() { return ne; }
    private String data;
    public String getData() { return data; }
    private Integer CAS;
    public Integer getCAS() { return CAS; }
    public void setCLA(Integer CLA) { this.CLA = CLA; }
    public void setINS(Integer INS) { this.INS = INS; }
    public void setP1(Integer p1) { this.p1 = p1; }
    public void setP2(Integer p2) { this.p2 = p2; }
    public void setNc(Integer nc) { this.nc = nc; }
    public void setNe(Integer ne) { this.ne = ne; }
    public void setData(String data) { this.data = data; }
    public void setCAS(Integer CAS) { this.CAS = CAS; }
}
