/*
 * Adds no fields of its own, so everything it carries comes from CoreServiceDAO.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class CreditSettlementDAO extends CoreServiceDAO {
}
