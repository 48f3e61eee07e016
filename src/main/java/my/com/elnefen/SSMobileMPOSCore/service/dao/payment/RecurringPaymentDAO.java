package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;


public class RecurringPaymentDAO {
}
