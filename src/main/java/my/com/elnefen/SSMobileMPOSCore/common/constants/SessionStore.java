/*
 * Keeps one process-wide store of session and transaction state, pairing in-memory fields with
 * shared-preference entries: most setters write both the field and the stored copy, and most
 * getters read storage only when the field is null or empty, then reuse the field. Session token,
 * nonce, session values and the error and event logs are stored with the parent's user data key.
 * The reversal, TC and tokenL2 values are stored without that key, each in its own preference
 * group. refreshDeviceIdentity and updateToLatestAcceptanceId decide when stored data is wiped;
 * they read the UDID and notification token before storage is reset so those can be written back
 * afterwards. In updateToLatestAcceptanceId, clearSession(true) reloads the tokens into memory
 * before erasing them, and persistSessionTokens writes them back after the reset, so that order
 * must be kept.
 */
package my.com.elnefen.SSMobileMPOSCore.common.constants;

import java.util.ArrayList;
import java.util.List;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.StorageUtil;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.internal.storage.StorageDataHandler;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventDAO;
import my.com.elnefen.SSMobileMPOSCore.util.KeystoreResetException;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.security.CryptoUtil;

import org.junit.Assert;

public class SessionStore extends SSMobileMPOSCoreUserDataHandler
{
    /**
     * In-memory copies of the stored session token and nonce; their getters reload from storage
     * whenever these are null or empty.
     */
    private String          sessionToken      = null;
    private String          sessionNonce      = null;

    /**
     * Last value read by getSessionValue; it is overwritten on every read and no getter returns it
     * without reading storage first.
     */
    private String          sessionValue;
    /**
     * Caches over the parent's user, merchant and terminal id getters; the matching setters fill
     * them, and clearSharedPreferences resets them to null.
     */
    private String          cachedUserId      = null;
    private String          cachedMerchantId  = null;
    private String          cachedTerminalId  = null;
    /**
     * Transaction ids and tokenL2 are reloaded only while the field is null, so an empty string
     * counts as already loaded.
     */
    private String          salesReversalTrxId = null;
    private String          voidReversalTrxId = null;
    private String          refundReversalTrxId = null;
    private String          voidRefundReversalTrxId = null;
    private String          salesCompletionReversalTrxId = null;
    private String          tcTrxId              = null;
    private String          tokenL2                   = null;
    /**
     * Stay null until a stored log is found or a list is set; while no stored log exists, every
     * getter call reads storage again.
     */
    private List<ErrorDAO> errorList = null;
    private List<EventDAO> eventList = null;
    
    /**
     * Only sharedInstance assigns this, and the private constructor means no other code in this
     * class creates instances.
     */
    private static SessionStore instance;

    /**
     * org.junit.Assert throws an AssertionError if an instance already exists, so a second
     * construction fails instead of replacing the singleton.
     */
    private SessionStore()
    {
        Assert.assertTrue("Duplication of singleton instance", instance == null);
    }

    /**
     * Null or empty input returns null without calling AES; other input is decrypted with the
     * runtime default key, using hex for both key and data, matching encrypt.
     */
    public static String decrypt(final String encryptedText)
    {
        if ((encryptedText != null) && (encryptedText.length() != 0))
        {
            return CryptoUtil.AES.decrypt(encryptedText, CryptoUtil.AES.getRuntimeKeyDefault(),CryptoUtil.EncodingMode.EncodingModeHexKeyHexData);
        }
        else
        {
            return null;
        }
    }

    /**
     * Same guard, key and encoding as decrypt: null or empty input yields null rather than
     * ciphertext.
     */
    public static String encrypt(final String sessionPair)
    {
        if ((sessionPair != null) && (sessionPair.length() != 0))
        {
            return CryptoUtil.AES.encrypt(sessionPair, CryptoUtil.AES.getRuntimeKeyDefault(),CryptoUtil.EncodingMode.EncodingModeHexKeyHexData);
        }
        else
        {
            return null;
        }
    }

    /**
     * The first call constructs the instance; later calls return the same object.
     */
    public static SessionStore sharedInstance()
    {
        if (instance == null) instance = new SessionStore();

        return instance;
    }

    /**
     * The stored key is the base session key, with "|" and additionalKey appended when
     * additionalKey is non-empty: "abc" gives KEY_SESSION_HANDLING_SESSION|abc, while null or ""
     * gives the base key alone. getSessionValue builds the key the same way, so reads must pass
     * the same additionalKey.
     */
    public void setSessionValue(final String sessionValue, final String additionalKey) throws SSError
    {
        // persist sessionPair in shared preferences
        final String defaultSessionKey = (!StringFormatUtil.isEmptyString(additionalKey)) ? String.format("%s|%s", "KEY_SESSION_HANDLING_SESSION", additionalKey) : "KEY_SESSION_HANDLING_SESSION";
        // getUserDataKey can throw SSError, which reaches the caller before anything is written.
        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_SESSION_HANDLING", defaultSessionKey, sessionValue, this.getUserDataKey());
    }

    /**
     * With masked false, the token, nonce and tokenL2 fields end up null, and the stored token and
     * nonce are erased. With masked true, the fields are refilled from storage before the erase,
     * so they outlive their stored copies. Any SSError is swallowed; one from a getter also skips
     * the clearAll.
     */
    public void clearSession(final boolean masked)
    {
        try
        {
            // clear sessionPair in memory
            this.sessionToken = null;
            this.sessionNonce = null;
            // tokenL2 is kept in its own preference group, which the clearAll below does not
            // touch, so a later getTokenL2 can reload the stored value.
            this.tokenL2 = null;

            // The getters must run while the stored values still exist; moving them after clearAll
            // would leave the fields empty.
            if (masked)
            {
                this.getSessionNonce();
                this.getSessionToken();
                this.getTokenL2();
            }
            
            // clear sessionPair from shared preferences
            StorageUtil.SharedPreferences.clearAll("SHARED_PREFERENCES_SESSION_HANDLING");
        }
        catch (SSError e)
        {

        }
    }
    
    public String getSessionValue(String additionalKey) throws SSError
    {
        // retrieve sessionPair in shared preferences

        final String defaultSessionKey = (!StringFormatUtil.isEmptyString(additionalKey)) ? String.format("%s|%s", "KEY_SESSION_HANDLING_SESSION", additionalKey) : "KEY_SESSION_HANDLING_SESSION";
        // Reads storage on every call rather than checking the field first.
        this.sessionValue = StorageUtil.SharedPreferences.getString("SHARED_PREFERENCES_SESSION_HANDLING", defaultSessionKey, this.getUserDataKey());
        return sessionValue;
    }

    /**
     * Both steps use their unmasked forms, so no session token is kept in memory afterwards.
     */
    public void clearAllData()
    {
        super.clearUserData(false);
        this.clearSession(false);
    }

    /**
     * Resetting the caches after the parent clears makes the next id getter ask the parent again
     * instead of returning the old id.
     */
    @Override
    public void clearSharedPreferences()
    {
        super.clearSharedPreferences();
        this.cachedTerminalId = null;
        this.cachedMerchantId = null;
        this.cachedUserId     = null;
    }

    /**
     * The field is set before the write, so if getUserDataKey or the write throws SSError, memory
     * already holds the new nonce.
     */
    public void setSessionNonce(String sessionNonce) throws SSError
    {
        this.sessionNonce = sessionNonce;

        StorageUtil.SharedPreferences.
            setString(
                "SHARED_PREFERENCES_SESSION_HANDLING",
                "KEY_SESSION_HANDLING_NONCE",
                sessionNonce,
                this.getUserDataKey());
    }

    public String getSessionNonce() throws SSError
    {
        // An empty string triggers a reload here, unlike the transaction-id getters, which test
        // only for null.
        if (StringFormatUtil.isEmptyString(this.sessionNonce))
        {
            this.sessionNonce =
                StorageUtil.SharedPreferences.
                    getString(
                        "SHARED_PREFERENCES_SESSION_HANDLING",
                        "KEY_SESSION_HANDLING_NONCE",
                        this.getUserDataKey());
        }

        return this.sessionNonce;
    }

    /**
     * Stored without the user data key; setting the field first lets the getter return it without
     * reading storage.
     */
    public void setRefundReversalTrxId(String trxId)
    {
        this.refundReversalTrxId = trxId;

        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_REFUND_REVERSAL", "KEY_REFUND_REVERSAL_TRX_ID", trxId);
    }

    public String getRefundReversalTrxId()
    {
        // If the stored read also yields null, the field stays null and the next call reads
        // storage again.
        if (this.refundReversalTrxId == null)
        {
            this.refundReversalTrxId =
                    StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_REFUND_REVERSAL", "KEY_REFUND_REVERSAL_TRX_ID");
        }
        return refundReversalTrxId;
    }

    /**
     * Same write-through pattern as setRefundReversalTrxId, in its own preference group.
     */
    public void setSalesCompletionReversalTrxId(String trxId)
    {
        this.salesCompletionReversalTrxId = trxId;

        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_SALES_COMPLETION_REVERSAL", "KEY_SALES_COMPLETION_REVERSAL_TRX_ID", trxId);
    }

    public String getSalesCompletionReversalTrxId()
    {
        if (this.salesCompletionReversalTrxId == null)
        {
            this.salesCompletionReversalTrxId =
                    StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_SALES_COMPLETION_REVERSAL", "KEY_SALES_COMPLETION_REVERSAL_TRX_ID");
        }
        return salesCompletionReversalTrxId;
    }

    /**
     * Stored in the SHARED_PREFERENCES_REVERSAL group, which getSalesReversalTrxId reads back.
     */
    public void setSalesReversalTrxId(String trxId)
    {
        this.salesReversalTrxId = trxId;

        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_REVERSAL", "KEY_SALES_REVERSAL_TRX_ID", trxId);
    }

    /**
     * Copies the stored objects into a new ArrayList, casting each to ErrorDAO, and caches the
     * list only when a stored array exists. Once cached, the same list object is returned on every
     * call until setErrorList replaces it.
     */
    @Override
    public List<ErrorDAO> getErrorList() throws SSError
    {
        List<ErrorDAO> array = null;

        if (null == this.errorList)
        {
            List<Object> arrayObject =
                StorageUtil.SharedPreferences
                    .getArrayObject("SHARED_PREFERENCES_ERROR", "KEY_ERROR_LOG", ErrorDAO.class.getName(), this.getUserDataKey());

            if (null != arrayObject)
            {
                array = new ArrayList<>();

                for (Object object : arrayObject)
                {
                    ErrorDAO error = (ErrorDAO) object;
                    array.add(error);
                }

                this.errorList = array;
            }
        }

        return this.errorList;
    }

    /**
     * Same load-once pattern as getErrorList, casting each element to EventDAO.
     */
    @Override
    public List<EventDAO> getEventList()  throws SSError
    {
        List<EventDAO> array = null;
        if (null == this.eventList)
        {
            List<Object> arrayObject =
                StorageUtil.SharedPreferences
                    .getArrayObject("SHARED_PREFERENCES_EVENT", "KEY_EVENT_LOG", EventDAO.class.getName(), this.getUserDataKey());

            if (null != arrayObject)
            {
                array = new ArrayList<>();

                for (Object object : arrayObject)
                {
                    EventDAO eventDAO = (EventDAO) object;
                    array.add(eventDAO);
                }

                this.eventList = array;
            }
        }

        return this.eventList;
    }

    /**
     * Asks the parent only while the cache is null; a null from the parent is not cached, so the
     * parent is asked again next time.
     */
    @Override
    public String getMerchantID()
    {
        if (null == this.cachedMerchantId)
        {
            this.cachedMerchantId = super.getMerchantID();
        }

        return this.cachedMerchantId;
    }

    @Override
    public String getTerminalID()
    {
        if (null == this.cachedTerminalId)
        {
            this.cachedTerminalId = super.getTerminalID();
        }

        return this.cachedTerminalId;
    }

    /**
     * Delegates to the parent unchanged; every user-scoped preference access in this class goes
     * through it.
     */
    @Override
    protected String getUserDataKey() throws SSError
    {
        return super.getUserDataKey();
    }

    @Override
    public String getUserID()
    {
        if (null == this.cachedUserId)
        {
            this.cachedUserId = super.getUserID();
        }

        return this.cachedUserId;
    }

    /**
     * Lazy reload only while null, from the same group and key that setSalesReversalTrxId writes.
     */
    public String getSalesReversalTrxId()
    {
        if (this.salesReversalTrxId == null)
        {
            this.salesReversalTrxId =
                    StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_REVERSAL", "KEY_SALES_REVERSAL_TRX_ID");
        }
        return salesReversalTrxId;
    }

    /**
     * Write-through like the reversal ids, stored without the user data key.
     */
    public void setTcTrxId(String trxId)
    {
        this.tcTrxId = trxId;

        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_TC", "KEY_TC_TRX_ID", trxId);
    }

    public String getTcTrxId()
    {
        if (this.tcTrxId == null)
        {
            this.tcTrxId =
                    StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_TC", "KEY_TC_TRX_ID");
        }

        return this.tcTrxId;
    }

    /**
     * Memory is updated first, so a failure in getUserDataKey or the write still leaves the new
     * token in the field.
     */
    public void setSessionToken(final String sessionToken) throws SSError
    {
        this.sessionToken = sessionToken;

        StorageUtil.SharedPreferences.
            setString("SHARED_PREFERENCES_SESSION_HANDLING",
                      "KEY_SESSION_HANDLING_TOKEN",
                      this.sessionToken,
                      this.getUserDataKey());
    }

    /**
     * Null or empty triggers a reload from the session-handling group, which clearSession erases.
     */
    public String getSessionToken() throws SSError
    {
        if (StringFormatUtil.isEmptyString(this.sessionToken))
        {
            this.sessionToken =
                StorageUtil.SharedPreferences
                    .getString(
                        "SHARED_PREFERENCES_SESSION_HANDLING",
                        "KEY_SESSION_HANDLING_TOKEN",
                        this.getUserDataKey());
        }

        return sessionToken;
    }

    /**
     * Unlike the session token, this is stored without the user data key and outside the
     * session-handling group.
     */
    public void setTokenL2(String tokenL2)
    {
        this.tokenL2 = tokenL2;

        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_TOKEN_L2", "KEY_TOKEN_L2", this.tokenL2);
    }

    public String getTokenL2()
    {
        if (this.tokenL2 == null)
        {
            this.tokenL2 =
                    StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_TOKEN_L2", "KEY_TOKEN_L2");

        }
        return this.tokenL2;
    }

    public void setVoidRefundReversalTrxId(String trxId)
    {
        this.voidRefundReversalTrxId = trxId;

        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_VOID_REFUND_REVERSAL", "KEY_VOID_REFUND_REVERSAL_TRX_ID", trxId);
    }

    public String getVoidRefundReversalTrxId()
    {
        if (this.voidRefundReversalTrxId == null)
        {
            this.voidRefundReversalTrxId =
                    StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_VOID_REFUND_REVERSAL", "KEY_VOID_REFUND_REVERSAL_TRX_ID");
        }

        return this.voidRefundReversalTrxId;
    }

    public void setVoidReversalTrxId(String trxId)
    {
        this.voidReversalTrxId = trxId;

        StorageUtil.SharedPreferences.setString("SHARED_PREFERENCES_VOID_REVERSAL", "KEY_VOID_REVERSAL_TRX_ID", trxId);
    }

    public String getVoidReversalTrxId()
    {
        if (this.voidReversalTrxId == null)
        {
            this.voidReversalTrxId =
                    StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_VOID_REVERSAL", "KEY_VOID_REVERSAL_TRX_ID");
        }

        return this.voidReversalTrxId;
    }

    /**
     * Only a stored UDID under the stored user data key keeps existing data. With no user data
     * key, no stored UDID, or a KeystoreResetException during the reads, all data is cleared and
     * storage is reset. The UDID and notification token read earlier are then written back.
     */
    public void refreshDeviceIdentity() throws SSError
    {
        boolean shouldClearAllData = true;
        String udidVal = null;
        String notificationTokenVal = null;

        try
        {
            final String userDataKey = StorageDataHandler.sharedInstance().getStoredUserDataKey();

            if (!StringFormatUtil.isEmptyString(userDataKey))
            {
                udidVal = StorageUtil.SharedPreferences
                                .getString("SHARED_PREFERENCES_USER_LOGIN", "KEY_USER_LOGIN_UDID", userDataKey);

                notificationTokenVal = StorageUtil.SharedPreferences
                    .getString("SHARED_PREFERENCES_USER", "KEY_USER_NOTIFICATION_TOKEN", userDataKey);
            }

            // A missing stored UDID falls back to the handler's current UDID but leaves
            // shouldClearAllData true, so data is still wiped.
            if (StringFormatUtil.isEmptyString(udidVal))
            {
                udidVal = SSMobileMPOSCoreUserDataHandler.getInstance().getUdid();
            }
            else
            {
                shouldClearAllData = false;
            }
        }
        catch (KeystoreResetException kre)
        {
            // Nothing to do here - flow will just continue
        }

        if (shouldClearAllData)
        {
            try
            {
                // The UDID and token were read before resetStorage so they survive it; a
                // KeystoreResetException at any step skips the remaining ones.
                SessionStore.sharedInstance().clearAllData();

                StorageDataHandler.sharedInstance().resetStorage();

                // Written through the parent handler's getInstance(), an accessor separate from
                // sharedInstance.
                SSMobileMPOSCoreUserDataHandler.getInstance().setUdid(udidVal);
                SSMobileMPOSCoreUserDataHandler.getInstance().setNotificationToken(notificationTokenVal);
            }
            catch (KeystoreResetException kre)
            {
                // Nothing to do here - flow will just continue
            }
        }
    }

    /**
     * Writes the fields directly rather than through the getters, so whatever memory holds,
     * including null, is written. An SSError from the token or nonce write skips the later writes
     * and is swallowed.
     */
    public void persistSessionTokens()
    {
        try
        {
            this.setSessionToken(this.sessionToken);
            this.setSessionNonce(this.sessionNonce);
            this.setTokenL2(this.tokenL2);
        }
        catch (SSError sse)
        {

        }
    }

    /**
     * Storage is written before the cache, so if the write throws SSError the cached list is
     * unchanged; afterwards the caller's list object is the cache.
     */
    @Override
    public void setErrorList(List<ErrorDAO> list) throws SSError
    {
        StorageUtil.SharedPreferences.
            setArrayObject(
                "SHARED_PREFERENCES_ERROR",
                "KEY_ERROR_LOG",
                list,
                this.getUserDataKey());

        this.errorList = list;
    }

    @Override
    public void setEventList(List<EventDAO> list) throws SSError
    {
        StorageUtil.SharedPreferences
            .setArrayObject("SHARED_PREFERENCES_EVENT", "KEY_EVENT_LOG", list, this.getUserDataKey());

        this.eventList = list;
    }

    /**
     * Cache first, then parent, so getMerchantID returns the new value without asking the parent.
     */
    @Override
    public void setMerchantID(String value)
    {
        this.cachedMerchantId = value;

        super.setMerchantID(value);
    }

    @Override
    public void setTerminalID(String value)
    {
        this.cachedTerminalId = value;

        super.setTerminalID(value);
    }

    @Override
    public void setUserID(String value)
    {
        this.cachedUserId = value;

        super.setUserID(value);
    }

    /**
     * Under a stored user data key: stored "ABC" with candidate "abc" keeps data, since case is
     * ignored. Stored "ABC" with "XYZ" wipes. No stored id and no stored UDID also wipes. No
     * stored id but a stored UDID just stores the candidate. With no user data key, or a
     * KeystoreResetException before the flag is cleared, data is wiped.
     */
    @Override
    public void updateToLatestAcceptanceId(String candidateAcceptanceId) throws SSError
    {
        String storedAcceptanceId = null;
        String udidVal = null;
        String notificationTokenVal = null;
        boolean needToClearAppData = true;

        try
        {
            final String userDataKey = StorageDataHandler.sharedInstance().getStoredUserDataKey();

            if (!StringFormatUtil.isEmptyString(userDataKey))
            {
                storedAcceptanceId = StorageUtil.SharedPreferences
                                .getString("SHARED_PREFERENCES_USER", "KEY_USER_ACCEPTANCEID", userDataKey);
                udidVal = StorageUtil.SharedPreferences
                            .getString("SHARED_PREFERENCES_USER_LOGIN", "KEY_USER_LOGIN_UDID", userDataKey);
                notificationTokenVal = StorageUtil.SharedPreferences
                    .getString("SHARED_PREFERENCES_USER", "KEY_USER_NOTIFICATION_TOKEN", userDataKey);

                if (!StringFormatUtil.isEmptyString(storedAcceptanceId)
                    || StringFormatUtil.isEmptyString(udidVal))
                {
                    // candidateAcceptanceId is dereferenced here, so it must be non-null whenever
                    // a stored id exists.
                    if (!StringFormatUtil.isEmptyString(storedAcceptanceId)
                        && candidateAcceptanceId.equalsIgnoreCase(storedAcceptanceId))
                    {
                        needToClearAppData = false;
                    }
                    else
                    {
                        needToClearAppData = true;
                    }
                }
                else
                {
                    // No stored acceptance Id but a stored udid: only the acceptance Id needs updating
                    this.setAcceptanceID(candidateAcceptanceId);
                    needToClearAppData = false;
                }
            }
        }
        catch (KeystoreResetException kre)
        {
            // Nothing to do here - flow will just continue
        }

        if (needToClearAppData)
        {
            // clearSession(true) keeps the token, nonce and tokenL2 in memory while erasing their
            // stored session copies, so persistSessionTokens below can restore them after
            // resetStorage. A KeystoreResetException at any step skips the rest, including that
            // restore.
            try
            {
                // Clear the user data
                this.clearUserData(true);

                // Clear the session data
                this.clearSession(true);

                // The UDID read earlier is reused; StorageDataHandler's default UDID is used only
                // when none was stored.
                if (StringFormatUtil.isEmptyString(udidVal))
                {
                    udidVal = StorageDataHandler.sharedInstance().getDefaultUdid();
                }

                // The credential setters run after this reset so their values land in the fresh
                // storage rather than being wiped by it.
                StorageDataHandler.sharedInstance().resetStorage();

                // Update this with the new credentials
                this.setAcceptanceID(candidateAcceptanceId);
                this.setUdid(udidVal);
                this.setNotificationToken(notificationTokenVal);

                // Persist the session tokens
                this.persistSessionTokens();
            }
            catch (KeystoreResetException kre)
            {
                // Nothing to do here - flow will just continue
            }
        }
    }
}
