/*
 * Marks an APDUDAO as a command request without adding any fields.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.apdu;

public class APDURequestDAO extends APDUDAO {
}
