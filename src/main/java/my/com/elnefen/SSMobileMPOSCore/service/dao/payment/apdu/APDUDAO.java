package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;


public class APDUDAO {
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
    public void setData(String data) { this.data = data; }
}
