package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

/** A payment request or reply: reader key serial number and refund flag. */
public class CorePaymentDAO extends CoreServiceDAO {
    private String KSN;
    public String getKSN() { return KSN; }
    public void setKSN(String KSN) { this.KSN = KSN; }
    private boolean refund;
    public boolean isRefund() { return refund; }
    public void setRefund(boolean refund) { this.refund = refund; }
}
