/*
 * Wraps one SendFormDAO in a CoreServiceDAO subtype; the getter returns the very object the setter
 * stored.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class SendFormServiceDAO extends CoreServiceDAO {
    private SendFormDAO sendFormDAO;

    public SendFormDAO getSendFormDAO() { return sendFormDAO; }
    public void setSendFormDAO(SendFormDAO sendFormDAO) { this.sendFormDAO = sendFormDAO; }
}
