package my.com.elnefen.ssfasstapwrapper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.ssfasstapsdk.SSFasstapSDK;
import my.com.elnefen.ssfasstapwrapper.attestation.AttestationPOGWrapper;
import my.com.elnefen.ssfasstapwrapper.attestation.ProfileEntry;

/**
 * The SDK facade's door to the tap-on-phone SDK: starts it with the given settings, checks the
 * permissions it needs, and hands out its reader (ProfileEntry, the phone's own NFC reader), its
 * identity and its attestation POG.
 */
public class FasstapSdkWrapper {
    /** Permissions the tap-on-phone SDK needs: the phone's NFC, the network, and the location. */
    static final String[] PERMISSIONS = {Manifest.permission.NFC, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private static FasstapSdkWrapper instance;

    private final ProfileEntry reader = new ProfileEntry();

    private FasstapSdkWrapper() {
        reader.setReaderType(ReaderHandlerType.ReaderHandlerTypeNFCReader);
    }

    public static void init(Context context, FasstapSdkConfiguration configuration, SSFasstapSDK.EncryptionModel encryptionModel) {
        boolean attestation = configuration.getEnableAttestation() == null || configuration.getEnableAttestation();
        SSFasstapSDK.init(context, attestation, configuration.getAttestationHost(), encryptionModel);
        instance = new FasstapSdkWrapper();
    }

    public static void init(Context context, FasstapSdkConfiguration configuration) {
        init(context, configuration, null);
    }

    public static FasstapSdkWrapper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FasstapSdkWrapper is not initialised");
        }
        return instance;
    }

    /** True when every result of a permission request is a grant. */
    public static boolean hasGrantPermission(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasRequiredPermission(Context context) {
        return missingPermissions(context).isEmpty();
    }

    /** Asks for the missing permissions; true when none is missing. */
    public static boolean requestPermissionIfRequired(Activity activity, int requestCode) {
        String[] missing = missingPermissions(activity).toArray(new String[0]);
        if (missing.length > 0) {
            activity.requestPermissions(missing, requestCode);
        }
        return missing.length == 0;
    }

    /** Asks for the missing permissions; true when none is missing. */
    public static boolean requestPermissionIfRequired(Fragment fragment, int requestCode) {
        String[] missing = missingPermissions(fragment.requireContext()).toArray(new String[0]);
        if (missing.length > 0) {
            fragment.requestPermissions(missing, requestCode);
        }
        return missing.length == 0;
    }

    /** True when this code runs in a process other than the app's main one. */
    public static boolean isRunningOnRemoteProcess(Context context) {
        return !context.getPackageName().equals(Application.getProcessName());
    }

    /** The phone's own NFC reader, driving the tap-on-phone SDK. */
    public ProfileEntry readerProvider() {
        return reader;
    }

    public WrapperSDKInfo getSdkInfo(Context context) {
        return new WrapperSDKInfo(SSFasstapSDK.getInstance().getSDKInfo(context));
    }

    public WrapperPOG pogProvider() {
        return new AttestationPOGWrapper(SSFasstapSDK.getInstance().getAttestationPOG());
    }

    private static List<String> missingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
