/*
 * Pairs a transaction id with a signature string on top of the CoreServiceDAO fields; both are
 * stored as given, with no encoding or size check.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class UploadSignatureDAO extends CoreServiceDAO {
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private String signature;
    public void setSignature(String signature) { this.signature = signature; }
}
