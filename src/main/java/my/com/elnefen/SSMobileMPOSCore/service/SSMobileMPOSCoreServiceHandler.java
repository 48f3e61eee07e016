package my.com.elnefen.SSMobileMPOSCore.service;

import android.content.Context;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.service.core.MPOSServiceLauncher;

/**
 * Entry point of the core services for the SDK and the job services.
 */
public final class SSMobileMPOSCoreServiceHandler {

    private SSMobileMPOSCoreServiceHandler() {
    }

    /**
     * Sends the service's data to its host; the outcome reaches the listener. A background call
     * does not wait for a running background call.
     */
    public static void performPOSTService(Context context, SSMobileCoreEnumType.ServiceType serviceType,
            Object data, boolean background, SSMobileMPOSCoreServiceHandlerListener listener) {
        MPOSServiceLauncher.getInstance().startService(context, serviceType, data, listener, background);
    }
}
