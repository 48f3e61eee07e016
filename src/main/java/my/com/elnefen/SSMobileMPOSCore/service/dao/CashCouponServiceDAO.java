package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CashCouponServiceDAO extends CoreServiceDAO {
    private CashCouponDAO cashCouponDAO;
    public CashCouponDAO getCashCouponDAO() { return cashCouponDAO; }
    public void setCashCouponDAO(CashCouponDAO cashCouponDAO) { this.cashCouponDAO = cashCouponDAO; }
    private int readerType;
    public int getReaderType() { return readerType; }
    public void setReaderType(int readerType) { this.readerType = readerType; }
}
