package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;

public class APDUDAO {
    private Integer CLA;
    private Integer INS;
    private Integer p1;
    private Integer p2;
    private Integer nc;
    private Integer ne;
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
}
