package my.com.elnefen.SSMobileMPOSCore.service;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;

/**
 * Receives the outcome of a core service started through MPOSServiceLauncher.
 */
public interface SSMobileMPOSCoreServiceHandlerListener {
    void coreServiceHandlerOnError(SSMobileCoreEnumType.ServiceType serviceType, SSError error);

    void coreServiceHandlerOnResult(SSMobileCoreEnumType.ServiceType serviceType, Object serviceDAO);
}
