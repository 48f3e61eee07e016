package my.com.elnefen.SSMobileMPOSCore.common;

import java.util.List;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.StorageUtil;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposConstants;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.internal.storage.StorageDataHandler;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventDAO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;

/**
 * The logged-in user's data (IDs, tokens, device identity), kept in shared preferences under the
 * current user data key. The one instance is SessionStore's, which adds the session data.
 */
public abstract class SSMobileMPOSCoreUserDataHandler {
    private static final String FALLBACK_ENABLED_KEY = "KEY_USER_PARAM_FALLBACK_ENABLED";
    private static final String SSO_TOKEN_KEY = "KEY_SSO_TOKEN";
    private static final int DEFAULT_PAYMENT_USER_INPUT_TIMEOUT = 60;

    private long keyInjectedDateTimeMilis;

    protected SSMobileMPOSCoreUserDataHandler() { }

    public static SSMobileMPOSCoreUserDataHandler getInstance() {
        return SessionStore.sharedInstance();
    }

    /** The current user data key; a first use makes one. */
    protected String getUserDataKey() throws SSError {
        return userDataKey();
    }

    private static String userDataKey() {
        String key = StorageDataHandler.sharedInstance().getStoredUserDataKey();
        if (key == null) {
            StorageDataHandler.sharedInstance().resetStorage();
            key = StorageDataHandler.sharedInstance().getStoredUserDataKey();
        }
        return key;
    }

    private static String get(String file, String key) {
        return StorageUtil.SharedPreferences.getString(file, key, userDataKey());
    }

    private static void set(String file, String key, String value) {
        StorageUtil.SharedPreferences.setString(file, key, value, userDataKey());
    }

    public String getUserID() { return get(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginUserIdKey); }
    public void setUserID(String value) { set(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginUserIdKey, value); }
    public String getMerchantID() { return get(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginMerchantIdKey); }
    public void setMerchantID(String value) { set(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginMerchantIdKey, value); }
    public String getTerminalID() { return get(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginTerminalIdKey); }
    public void setTerminalID(String value) { set(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginTerminalIdKey, value); }
    public String getShopName() { return get(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginShopNameKey); }
    public String getAccessToken() { return get(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginSecureTokenKey); }
    public String getUdid() { return get(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginUdidKey); }
    public void setUdid(String value) { set(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginUdidKey, value); }
    public void setDeviceID(String value) { set(MposConstants.sharedPrefsUserLoginName, MposConstants.userLoginDeviceKey, value); }
    public void setNotificationToken(String value) { set(MposConstants.sharedPrefsUserName, MposConstants.userNotificationTokenKey, value); }
    public String getAcceptanceID() { return get(MposConstants.sharedPrefsUserName, MposConstants.userAcceptanceIdKey); }
    public void setAcceptanceID(String value) { set(MposConstants.sharedPrefsUserName, MposConstants.userAcceptanceIdKey, value); }
    public void setTransactionRequestID(String value) { set(MposConstants.sharedPrefsUserPaymentName, MposConstants.transactionRequestIdKey, value); }
    public String getTransactionRequestID() { return get(MposConstants.sharedPrefsUserPaymentName, MposConstants.transactionRequestIdKey); }

    /** Whether a chip card may be swiped after chip failures (a user parameter; off unless set). */
    public boolean isFallBackEnabled() {
        return Boolean.parseBoolean(get(MposConstants.sharedPrefsUserName, FALLBACK_ENABLED_KEY));
    }

    /** Seconds the user has to answer a prompt during a payment (user parameter, default 60). */
    public int getPaymentUserInputTimeout() {
        String value = get(MposConstants.sharedPrefsUserName, MposConstants.userParamTransactionTimeoutKey);
        try {
            return value == null ? DEFAULT_PAYMENT_USER_INPUT_TIMEOUT : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_PAYMENT_USER_INPUT_TIMEOUT;
        }
    }

    /** The core runs inside the SDK: requests always go out as SDK requests. */
    public boolean isSDK() {
        return true;
    }

    public long getKeyInjectedDateTimeMilis() { return keyInjectedDateTimeMilis; }
    public void setKeyInjectedDateTimeMilis(long value) { this.keyInjectedDateTimeMilis = value; }

    /** Stores the SSO token as "userID|token". */
    public void setSSOToken(String userAndToken) {
        StorageUtil.SharedPreferences.setString(MposConstants.sharedPrefsSsoName, SSO_TOKEN_KEY, userAndToken);
    }

    /** The token part of the stored SSO token, or null. */
    public String getSSOToken() {
        String stored = StorageUtil.SharedPreferences.getString(MposConstants.sharedPrefsSsoName, SSO_TOKEN_KEY);
        if (stored == null) return null;
        int bar = stored.indexOf('|');
        return bar < 0 ? stored : stored.substring(bar + 1);
    }

    /** True when the stored SSO token belongs to this user (case ignored). */
    public boolean isUserWithSSOTokenExist(String userID) {
        String stored = StorageUtil.SharedPreferences.getString(MposConstants.sharedPrefsSsoName, SSO_TOKEN_KEY);
        int bar = stored == null ? -1 : stored.indexOf('|');
        return bar > 0 && userID != null && stored.substring(0, bar).equalsIgnoreCase(userID);
    }

    /** The stored error log (an ArrayList), or null when none is stored. */
    public abstract List<ErrorDAO> getErrorList() throws SSError;
    public abstract void setErrorList(List<ErrorDAO> list) throws SSError;
    /** The stored event log (an ArrayList), or null when none is stored. */
    public abstract List<EventDAO> getEventList() throws SSError;
    public abstract void setEventList(List<EventDAO> list) throws SSError;

    /**
     * Clears the user's login, profile and payment data. With {@code masked} the SSO token stays
     * (the user can log in again without the PIN); without it, it goes too.
     */
    public void clearUserData(boolean masked) {
        StorageUtil.SharedPreferences.clearAll(MposConstants.sharedPrefsUserLoginName);
        StorageUtil.SharedPreferences.clearAll(MposConstants.sharedPrefsUserName);
        StorageUtil.SharedPreferences.clearAll(MposConstants.sharedPrefsUserPaymentName);
        if (!masked) StorageUtil.SharedPreferences.clearAll(MposConstants.sharedPrefsSsoName);
        keyInjectedDateTimeMilis = 0;
    }

    /** Clears every store of user data, settings included. */
    public void clearSharedPreferences() {
        clearUserData(false);
        StorageUtil.SharedPreferences.clearAll(MposConstants.sharedPrefsUserSettingName);
    }

    /** Keeps the user's data when the acceptance ID is the stored one, else starts afresh. */
    public abstract void updateToLatestAcceptanceId(String acceptanceId) throws SSError;
}
