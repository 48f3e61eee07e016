/*
 * Holds a single asyncProcess flag, which reads false until setAsyncProcess is called.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class UploadFailTrxDAO extends CoreServiceDAO {
    private boolean asyncProcess;

    public void setAsyncProcess(boolean asyncProcess) { this.asyncProcess = asyncProcess; }
}
