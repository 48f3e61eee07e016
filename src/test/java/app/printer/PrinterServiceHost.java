package app.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.galnolix.linkup.printerkit.IPrinterKitConnectCallback;
import com.galnolix.linkup.printerkit.PrinterKitManager;

import printerservice.PrinterServiceStandIn;

/**
 * Registers the printer service stand-in with Robolectric under the service's component name and
 * connects the kit to it.
 */
public class PrinterServiceHost {

    /**
     * Binds the stand-in itself: IPrinterKit.Stub.asInterface then hands the kit the local object.
     * (Behind a plain binder every call would be parcelled, but Robolectric cannot read a
     * parcelled copy of the print pipe while the kit still holds the original.)
     */
    public static PrinterServiceStandIn install(Application app) {
        ComponentName name = new ComponentName(PrinterKitManager.SERVICE_PACKAGE, PrinterKitManager.SERVICE_CLASS);
        PrinterServiceStandIn service = new PrinterServiceStandIn();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service);
        return service;
    }

    public static PrinterKitManager connect(Application app) {
        assertEquals(0, connectCode(app));
        return PrinterKitManager.getInstance();
    }

    /** Connects a new kit and gives the code its callback reported (-2: none). */
    public static int connectCode(Application app) {
        PrinterKitManager.instance = null;
        final int[] result = {-2};
        PrinterKitManager.getInstance().connect(app, new IPrinterKitConnectCallback() {
            @Override
            public void onConnect(int code, String message) {
                result[0] = code;
            }

            @Override
            public void onDisconnect() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
