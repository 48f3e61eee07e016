package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CashCouponServiceDAO extends CoreServiceDAO {
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    private CashCouponDAO cashCouponDAO;
    public CashCouponDAO getCashCouponDAO() { return cashCouponDAO; }
    public void setCashCouponDAO(CashCouponDAO cashCouponDAO) { this.cashCouponDAO = cashCouponDAO; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
}
