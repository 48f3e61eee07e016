/*
 * Declares no members of its own: a distinct CoreServiceDAO subtype carrying only inherited
 * fields.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class LogoutModelDAO extends CoreServiceDAO {
}
