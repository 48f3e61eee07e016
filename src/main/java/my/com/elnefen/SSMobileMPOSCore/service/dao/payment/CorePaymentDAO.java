package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

/** A payment request or reply: reader key serial number and refund flag. */
public class CorePaymentDAO extends CoreServiceDAO {
}
