package my.com.elnefen.SSMobileMPOSCore.internal.storage;

import java.util.UUID;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.AndroidDeviceUtil;
import my.com.elnefen.SSMobileAndroidUtilEngine.common.StorageUtil;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;

/**
 * Holds the user data key: the name space under which user data is stored. A reset makes a new
 * key, which leaves all user data written under the old one behind.
 */
public final class StorageDataHandler {
    private static final String FILE = "SHARED_PREFERENCES_STORAGE";
    private static final String KEY = "KEY_USER_DATA_KEY";
    private static StorageDataHandler instance;

    private StorageDataHandler() { }

    public static synchronized StorageDataHandler sharedInstance() {
        if (instance == null) instance = new StorageDataHandler();
        return instance;
    }

    /** The current user data key, or null when none was made yet. */
    public String getStoredUserDataKey() {
        return StorageUtil.SharedPreferences.getString(FILE, KEY);
    }

    /** Starts a new user data key. */
    public void resetStorage() {
        StorageUtil.SharedPreferences.setString(FILE, KEY, UUID.randomUUID().toString());
    }

    /** This device's own UDID, used when none is stored for the user. */
    public String getDefaultUdid() {
        return AndroidDeviceUtil.getDeviceUDID(AppEnvironment.getContext());
    }
}
