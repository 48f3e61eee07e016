/*
 * Adds one boolean, paymentProcessReceipt, to the CoreServiceDAO fields, read through
 * isPaymentProcessReceipt and false by default.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class SendReceiptDAO extends CoreServiceDAO {
    private boolean paymentProcessReceipt;

    public boolean isPaymentProcessReceipt() { return paymentProcessReceipt; }
}
