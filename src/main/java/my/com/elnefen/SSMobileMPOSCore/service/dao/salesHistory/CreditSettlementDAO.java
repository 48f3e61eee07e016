package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class CreditSettlementDAO extends CoreServiceDAO {
    private String MD5Hash;
    public String getMD5Hash() { return MD5Hash; }
}
