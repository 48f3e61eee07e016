package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class CouponUpdateServiceDAO extends CoreServiceDAO {
}
