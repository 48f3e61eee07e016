package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class CorePaymentDAO extends CoreServiceDAO {
}
