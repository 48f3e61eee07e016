/*
 * Holds the string and number constants shared across the mobile payment core. They cover server
 * path fragments that begin with a slash, upper-case operation tokens such as LOGON or REFUND, key
 * strings and store names for saved settings, and a few fixed values such as a timeout and a zero
 * amount. Every field is public static final and set from a literal, so each is a compile-time
 * constant that the compiler copies into each class that reads it. The class has no methods and no
 * mutable state; it only adds these fields to what it inherits from its parent constant class.
 */
package my.com.elnefen.SSMobileMPOSCore.common.constants;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreConstant;

/**
 * The class is neither final nor given a private constructor, so it can be subclassed the way it
 * extends its own parent. Code can reach both these fields and the inherited ones through this one
 * class name. Because the values are inlined at compile time, a changed value only reaches other
 * classes once they are recompiled.
 */
public class MposConstants extends SSMobileMPOSCoreConstant {
    // Endpoints
    public static final String startPaymentPath = "/startPayment";
    /**
     * Each path starts with a slash so it can be appended directly to a base address that does not
     * end in one: a base ending in "/api" plus this value gives "/api/continuePayment".
     */
    public static final String continuePaymentPath = "/continuePayment";
    public static final String endPaymentPath = "/endPayment";
    /**
     * Literals joined with + are folded by the compiler into one string, so this field is still a
     * single compile-time constant and can serve as a switch label or annotation value.
     */
    public static final String hexStringFour = "07090a3c1e4607335f1f3411293800132407205e1c76051810060c34"
            + "3c2976464706651c272f3b2f0d521c00";
    /**
     * It is kept here as an opaque literal; nothing in this class converts it to bytes or checks
     * it, so its meaning lies entirely with whatever code reads it.
     */
    public static final String hexStringOne = "8034a88e74942ac096958340da76877f5b3579b9339f3f1adfe095e99d";
    public static final String hexStringTwo = "c80cab69e5f61b7fa9129dc444108f42122bbbc62f55d8fc8cc482869d";
    /**
     * The amount is text, not a number, so a string comparison only matches this exact spelling:
     * "0.00".equals("0") and "0.00".equals("0.0") are both false even though the amounts are
     * equal.
     */
    public static final String zeroAmount = "0.00";
    /**
     * Expressed in milliseconds, so 60000 is 60 seconds; as an int it can go up to about 24.8 days
     * before overflow, but passing it to an API that expects seconds would mean 1000 minutes.
     */
    public static final int timeoutMillis = 60000;
    /**
     * Three literals here are folded into one constant at compile time, the same way as the other
     * multi-part value above.
     */
    public static final String hexStringThree = "6e58695748323175327065576c415441506870337a59576944374a51" + "50782f70737631" +
            "4a566d696a69376b3d";
    public static final String fpmpAppCode = "fpmp0265";
    /**
     * String comparison with equals is case-sensitive, so "boolean" or "Boolean" would not match
     * this value.
     */
    public static final String booleanType = "BOOLEAN";
    @Deprecated
    public static final String sspaymentLogin = "SSPAYMENT_LOGIN";
    @Deprecated
    public static final String sspaymentReversal = "SSPAYMENT_REVERSAL";
    @Deprecated
    public static final String sspaymentVoidReversal = "SSPAYMENT_VOID_REVERSAL";
    @Deprecated
    public static final String sspaymentRefundReversal = "SSPAYMENT_REFUND_REVERSAL";
    @Deprecated
    public static final String merchantIdLabel = "Merchant_ID";
    @Deprecated
    public static final String terminalIdLabel = "Terminal_ID";
    @Deprecated
    public static final String udidLabel = "UDID";
    @Deprecated
    public static final String reversalTransactionIdLabel = "Reversal_Transaction_ID";
    @Deprecated
    public static final String voidReversalTransactionIdLabel = "Void_Reversal_Transaction_ID";
    @Deprecated
    public static final String refundReversalTransactionIdLabel = "Refund_Reversal_Transaction_ID";
    @Deprecated
    public static final String loginApplicationTerminalNameLabel = "LoginApplicationTerminalName";
    /**
     * This is the text "2", so it does not equal Integer.valueOf(2) under equals, and it parses
     * only with Integer.parseInt or a similar call.
     */
    public static final String stringValueTwo = "2";

    /**
     * Blacklist Handler
     */
    public static final String blacklistLastUpdateTimestampKey = "KEY_BLACKLIST_HANDLER_BLACKLIST_LAST_UPDATE_TIMESTAMP";
    /**
     * The last-update and last-check timestamps use two separate keys, so writing one never
     * changes the other.
     */
    public static final String blacklistLastCheckUpdateTimestampKey = "KEY_BLACKLIST_HANDLER_BLACKLIST_LAST_CHECK_UPDATE_TIMESTAMP";

    /**
     * Nothing in this class ties a key to a store name; callers must read each key from the same
     * store name they wrote it under, and a mismatch still compiles.
     */
    public static final String sharedPrefsBlacklistHandlerName = "SHARED_PREFERENCES_BLACKLIST_HANDLER";
    public static final String paymentGroupAppTerminalListKey = "KEY_USER_PAYMENT_GROUP_APP_TERMINAL_LIST";
    public static final String preferredGroupAppTerminalFullListKey = "KEY_USER_PAYMENT_PREFERRED_GROUP_APP_TERMINAL_FULL_LIST";
    public static final String preferredGroupAppTerminalEppListKey = "KEY_USER_PAYMENT_PREFERRED_GROUP_APP_TERMINAL_EPP_LIST";

    /**
     * Blacklist Handler
     */
    public static final String getBlockedBins = "GET_BLOCKED_BINS";

    public static final String transactionRequestIdKey = "TRANSACTION_REQUEST_ID";

    /**
     * This key and userSettingsDefaultLocaleKey are different strings, so values saved under one
     * are not visible under the other.
     */
    public static final String keyLanguageSelectedLocale = "KEY_LANGUAGE_SELECTED_LOCALE";
    /**
     * Uses an underscore between language and country, the form Locale.toString produces for
     * English with country US, not the hyphenated BCP 47 tag "en-US".
     */
    public static final String defaultLocale = "en_US";

    /**
     * User Settings
     */

    public static final String userProfileKey = "KEY_USER_PROFILE";
    public static final String userLatestNotificationTimeKey = "KEY_USER_LATEST_NOTIFICATION_TIME";

    public static final String userNotificationTokenKey = "KEY_USER_NOTIFICATION_TOKEN";
    public static final String userSettingsDefaultLocaleKey = "KEY_USER_SETTINGS_DEFAULT_LOCALE";
    public static final String userSettingsEnableFingerPrintKey = "KEY_USER_SETTINGS_ENABLE_FINGER_PRINT";
    public static final String userSettingsNotificationBadgeCountKey = "KEY_USER_SETTINGS_NOTIFICATION_BADGE_COUNT";

    /**
     * The reminder count and the reminder-shown flag are stored under separate keys, so resetting
     * one leaves the other as it was.
     */
    public static final String userSettingsPushNotificationReminderCountKey = "KEY_USER_SETTINGS_PUSH_NOTIFICATION_REMINDER_COUNT";
    public static final String userSettingsPushNotificationReminderShownKey = "KEY_USER_SETTINGS_PUSH_NOTIFICATION_REMINDER_SHOWN";

    public static final String userSettingsPermissionAccessEnabledKey = "KEY_USER_SETTINGS_PERMISSION_ACCESS_ENABLED";
    public static final String userSettingsPermissionAccessPromptedKey = "KEY_USER_SETTINGS_PERMISSION_ACCESS_PROMPTED";

    public static final String userSettingsIsFassTapSupportedKey = "KEY_USER_SETTINGS_IS_FASSTAP_SUPPORTED";
    public static final String userSettingsIsMposSupportedKey = "KEY_USER_SETTINGS_IS_MPOS_SUPPORTED";
    public static final String userIsNewUserKey = "KEY_USER_IS_NEW_USER";
    public static final String userIsFirstTimeInstallKey = "KEY_USER_IS_FIRST_TIME_INSTALL";

    public static final String userSettingsIsConfirmTncKey = "KEY_USER_SETTINGS_IS_CONFIRM_TNC";

    public static final String userSettingsFirstTimeLoginKey = "KEY_USER_SETTINGS_FIRST_TIME_LOGIN";

    // User Login
    public static final String userUdkKey = "KEY_USER_UDK";
    /**
     * Any data saved under these login keys is matched by the exact value string, not by the field
     * name. Renaming a field is harmless, but editing a value makes earlier saved data unreachable
     * under the new key.
     */
    public static final String userLoginReaderStatusKey = "KEY_USER_LOGIN_READER_STATUS";
    public static final String userLoginReaderSerialNoListKey = "KEY_USER_LOGIN_READER_SERIAL_NO_LIST";
    public static final String userLoginUdidKey = "KEY_USER_LOGIN_UDID";
    public static final String userLoginDeviceKey = "KEY_USER_LOGIN_DEVICE";
    public static final String userLoginVersionNoKey = "KEY_USER_LOGIN_VERSION_NO";
    public static final String userLoginDeveloperIdKey = "KEY_USER_LOGIN_DEVELOPER_ID";
    public static final String userLoginUserIdKey = "KEY_USER_LOGIN_USER_ID";
    public static final String userLoginMerchantIdKey = "KEY_USER_LOGIN_MERCHANT_ID";
    public static final String userLoginTerminalIdKey = "KEY_USER_LOGIN_TERMINAL_ID";
    public static final String userLoginCustomTerminalIdKey = "KEY_USER_LOGIN_CUSTOM_TERMINAL_ID";
    public static final String userLoginCustomMerchantIdKey = "KEY_USER_LOGIN_CUSTOM_MERCHANT_ID";
    public static final String userLoginHardwareSerialNoKey = "KEY_USER_LOGIN_HARDWARE_SERIAL_NO";
    public static final String userLoginSecureTokenKey = "KEY_USER_LOGIN_SECURE_TOKEN";
    public static final String userLoginLanguageKey = "KEY_USER_LOGIN_LANGUAGE";
    public static final String userLoginCountryCodeKey = "KEY_USER_LOGIN_COUNTRY_CODE";
    public static final String userLoginRememberUserDataFlagKey = "KEY_USER_LOGIN_REMEMBER_USER_DATA_FLAG";
    public static final String userLoginCustomerTypeKey = "KEY_USER_LOGIN_CUSTOMER_TYPE";
    public static final String userLoginSelectedPaymentFeatureKey = "KEY_USER_LOGIN_SELECTED_PAYMENT_FEATURE";
    public static final String userLoginCheckDigitVersionCodeLocalCacheKey = "KEY_USER_LOGIN_CHECK_DIGIT_VERSION_CODE_LOCAL_CACHE";
    /**
     * The value spells LOGINID without the underscore that the other login keys use, and readers
     * must use it exactly as written to find data saved under it.
     */
    public static final String userLoginIdTypeKey = "KEY_USER_LOGINID_TYPE";
    public static final String userLoginIsCustomFirstTimeLoginKey = "KEY_USER_LOGIN_IS_CUSTOM_FIRST_TIME_LOGIN";
    public static final String userLoginShopPhotoKey = "KEY_USER_LOGIN_SHOP_PHOTO";
    public static final String userLoginShopLogoKey = "KEY_USER_LOGIN_SHOP_LOGO";
    public static final String userLoginMerchantLogoKey = "KEY_USER_LOGIN_MERCHANT_LOGO";
    public static final String userLoginShopNameKey = "KEY_USER_LOGIN_SHOP_NAME";
    public static final String userLoginShopAddressKey = "KEY_USER_LOGIN_SHOP_ADDRESS";
    public static final String userLoginCurrencyCodeListKey = "KEY_USER_LOGIN_CURRENCY_CODE_LIST";
    public static final String userLoginReceiptPdpaRequestEnabledFlagKey = "KEY_USER_LOGIN_RECEIPT_PDPA_REQUEST_ENABLED_FLAG";
    public static final String userLoginSupportedServiceUnifiedFlagKey = "KEY_USER_LOGIN_SUPPORTED_SERVICE_UNIFIED_FLAG";
    public static final String userLoginSupportedServiceMposFlagKey = "KEY_USER_LOGIN_SUPPORTED_SERVICE_MPOS_FLAG";
    public static final String userLoginSupportedCardSchemesKey = "KEY_USER_LOGIN_SUPPORTED_CARD_SCHEMES";
    public static final String userLoginBroadcastMessageKey = "KEY_USER_LOGIN_BROADCAST_MESSAGE";
    public static final String userRoleTypeKey = "KEY_USER_ROLE_TYPE";

    /**
     * This is a key under which a timeout is stored, not a timeout itself; nothing in this class
     * links it to timeoutMillis.
     */
    public static final String userParamTransactionTimeoutKey = "KEY_USER_PARAM_TRANSACTION_TIMEOUT";
    public static final String userParamCurrencyTypeListKey = "KEY_USER_PARAM_CURRENCY_TYPE_LIST";
    public static final String userAcceptanceIdKey = "KEY_USER_ACCEPTANCEID";
    public static final String userParamCountryCodeListKey = "KEY_USER_PARAM_COUNTRY_CODE_LIST";

    /*
     * SharedPrefs Constants
     */
    public static final String sharedPrefsUserSettingName = "SHARED_PREFERENCES_USER_SETTING";
    /**
     * Each of these store names is a separate string, so data written under one name is not seen
     * through any other.
     */
    public static final String sharedPrefsUserLoginName = "SHARED_PREFERENCES_USER_LOGIN";
    public static final String sharedPrefsUserName = "SHARED_PREFERENCES_USER";
    public static final String sharedPrefsUserPaymentName = "SHARED_PREFERENCES_USER_PAYMENT";
    public static final String sharedPrefsErrorName = "SHARED_PREFERENCES_ERROR";
    public static final String sharedPrefsEventName = "SHARED_PREFERENCES_EVENT";
    /**
     * The error and event log keys pair by name with the error and event store names above, but
     * that pairing exists only in how callers use them.
     */
    public static final String errorLogKey = "KEY_ERROR_LOG";
    public static final String eventLogKey = "KEY_EVENT_LOG";
    public static final String sharedPrefsLocaleName = "SHARED_PREFERENCES_LOCALE";
    public static final String sharedPrefsFassTapName = "SHARED_PREFERENCES_FASSTAP";
    public static final String sharedPrefsSsoName = "SHARED_PREFERENCES_SSO";
    public static final String sharedPrefsTokenL2Name = "SHARED_PREFERENCES_TOKEN_L2";
    public static final String sharedPrefsSessionHandlingName = "SHARED_PREFERENCES_SESSION_HANDLING";
    public static final String sharedPrefsTcName = "SHARED_PREFERENCES_TC";
    /**
     * Each reversal kind has its own store name here and its own transaction-id key further down.
     * Because all of them are plain strings, passing the sales key to the void store compiles and
     * reads a different entry.
     */
    public static final String sharedPrefsReversalName = "SHARED_PREFERENCES_REVERSAL";
    public static final String sharedPrefsRefundReversalName = "SHARED_PREFERENCES_REFUND_REVERSAL";
    public static final String sharedPrefsVoidReversalName = "SHARED_PREFERENCES_VOID_REVERSAL";
    public static final String sharedPrefsVoidRefundReversalName = "SHARED_PREFERENCES_VOID_REFUND_REVERSAL";
    public static final String sharedPrefsSalesCompletionReversalName = "SHARED_PREFERENCES_SALES_COMPLETION_REVERSAL";
    public static final String sharedPrefsReaderName = "SHARED_PREFERENCES_READER";
    public static final String sharedPrefsBluetoothName = "SHARED_PREFERENCES_BLUETOOTH";

    /**
     * Each id key differs only in its middle word, such as SALES, REFUND or VOID, so a copy-paste
     * slip between two of them still compiles.
     */
    public static final String tcTrxIdKey = "KEY_TC_TRX_ID";
    public static final String salesReversalTrxIdKey = "KEY_SALES_REVERSAL_TRX_ID";
    public static final String refundReversalTrxIdKey = "KEY_REFUND_REVERSAL_TRX_ID";
    public static final String voidReversalTrxIdKey = "KEY_VOID_REVERSAL_TRX_ID";
    public static final String voidRefundReversalTrxIdKey = "KEY_VOID_REFUND_REVERSAL_TRX_ID";
    public static final String salesCompletionReversalTrxIdKey = "KEY_SALES_COMPLETION_REVERSAL_TRX_ID";
    public static final String userIsLoggedInKey = "KEY_USER_IS_LOGGED_IN";
    public static final String userRegisterPromptedKey = "KEY_USER_LOGIN_REGISTER_PROMPTED";

    /*
     * Bluetooth Reader Settings
     */
    public static final String readerLastConnectedAudioReaderKey = "KEY_READER_LAST_CONNECTED_AUDIO_READER";
    public static final String bluetoothDeviceKey = "KEY_BLUETOOTH_DEVICE";


    /**
     * Lower case, unlike most values in this class; an equals check against "Android" or "ANDROID"
     * would be false.
     */
    public static final String platformName = "android";
    /**
     * These keys use mixed styles (snake case, lower case, leading capital), and any code matching
     * them must use the exact case as written.
     */
    public static final String appIdentifierKey = "app_identifier";
    public static final String appName = "SSMobileMPOSCore";
    public static final String muidKey = "muid";
    public static final String partnerIdKey = "PartnerId";
    public static final String emptyString = "";
    public static final String code80001 = "80001";

    // Endpoints
    public static final String sePath = "/s/e";
    /**
     * Paths nest by prefix: cPath + "/init" equals this value, just as siPath + "/init" equals
     * slashInitPath and stlPath + "/init" equals stlInitPath.
     */
    public static final String cInitPath = "/c/init";

    /**
     * SessionHandling
     */
    public static final String sessionHandlingTokenKey = "KEY_SESSION_HANDLING_TOKEN";
    /**
     * The token, nonce and session values are kept under three separate keys, so clearing one
     * leaves the other two in place.
     */
    public static final String sessionHandlingNonceKey = "KEY_SESSION_HANDLING_NONCE";
    public static final String sessionHandlingSessionKey = "KEY_SESSION_HANDLING_SESSION";

    /**
     * All nine fingerprint codes hold the same string, so equals treats any one as matching any
     * other, and editing one value does not change the rest.
     */
    public static final String fingerprintCodeA = "FP00001";
    public static final String fingerprintCodeB = "FP00001";
    public static final String fingerprintCodeC = "FP00001";
    public static final String fingerprintCodeD = "FP00001";
    public static final String fingerprintCodeE = "FP00001";
    public static final String fingerprintCodeF = "FP00001";
    public static final String fingerprintCodeG = "FP00001";
    public static final String fingerprintCodeH = "FP00001";
    public static final String fingerprintCodeI = "FP00001";

    public static final String mbbCode = "MBB00001";

    /**
     * The two token keys differ only in the level digit, while the injected-timestamp key drops
     * the KEY_ prefix and upper case used by most keys here.
     */
    public static final String tokenL1Key = "KEY_TOKEN_L1";
    public static final String tokenL2Key = "KEY_TOKEN_L2";
    public static final String ftKeyInjectedTimestampKey = "FTKeyInjectedTimestamp";

    public static final String preferredGroupIdKey = "KEY_USER_PAYMENT_PREFERRED_GROUP_ID";
    public static final String preferredGroupNameKey = "KEY_USER_PAYMENT_PREFERRED_GROUP_NAME";
    public static final String preferredGroupPaymentMethodTypeKey = "KEY_USER_PAYMENT_PREFERRED_GROUP_PAYMENT_METHOD_TYPE";

    /**
     * The slash paths and the upper-case tokens play different roles and are not interchangeable:
     * keepAlivePath pairs by name with keepAlive, errorLogPath with errorLog, and eventLogPath
     * with reportEvent.
     */
    public static final String keepAlivePath = "/keepAlive";
    public static final String logout = "LOGOUT";
    public static final String getScriptPath = "/getScript";
    public static final String renewAccessToken = "RENEW_ACCESS_TOKEN";
    public static final String errorLogPath = "/errorLog";
    public static final String eventLogPath = "/eventLog";
    public static final String keepAlive = "KEEP_ALIVE";
    public static final String errorLog = "ERROR_LOG";
    public static final String reportEvent = "REPORT_EVENT";
    /**
     * One token name is the prefix of the other, so a startsWith check on GET_TRANSACTION_STATUS
     * also matches the BY_ID token; only equals tells them apart.
     */
    public static final String getTransactionStatus = "GET_TRANSACTION_STATUS";
    public static final String getTransactionStatusById = "GET_TRANSACTION_STATUS_BY_ID";
    public static final String reversal = "REVERSAL";
    public static final String refund = "REFUND";
    public static final String tcAdvice = "TC_ADVICE";
    public static final String initiateVoid = "INITIATE_VOID";

    /**
     * Tokens like INIT_PAYMENT and CONFIRM_PAYMENT are separate constants, and any order between
     * them is set by the callers, not by this class.
     */
    public static final String initPayment = "INIT_PAYMENT";

    public static final String confirmPayment = "CONFIRM_PAYMENT";
    public static final String confirmVoid = "CONFIRM_VOID";
    public static final String confirmPreAuthSalesCompletion = "CONFIRM_PRE_AUTH_SALES_COMPLETION";
    public static final String settlementInfo = "SETTLEMENT_INFO";

    public static final String diagnosticResult = "DIAGNOSTIC_RESULT";

    public static final String logon = "LOGON";
    public static final String downloadMerchantData = "DOWNLOAD_MERCHANT_DATA";

    public static final String confirmInjection = "CONFIRM_INJECTION";

    public static final String salesHistory = "SALES_HISTORY";
    public static final String creditSettlement = "CREDIT_SETTLEMENT";
    public static final String sendReceiptCheckBalance = "SEND_RECEIPT_CHECK_BALANCE";
    /**
     * Continue tokens share a prefix with their starting tokens:
     * "PAYMENT_MAGSTRIPE_CONTINUE".startsWith(paymentMagstripe) is true, so prefix tests cannot
     * separate them.
     */
    public static final String preAuthSalesCompletion = "PRE_AUTH_SALES_COMPLETION";
    public static final String bizcardCheckBalanceStart = "BIZCARD_CHECK_BALANCE_START";
    public static final String paymentMagstripeContinue = "PAYMENT_MAGSTRIPE_CONTINUE";
    public static final String bizcardCheckBalanceContinue = "BIZCARD_CHECK_BALANCE_CONTINUE";
    public static final String paymentMagstripe = "PAYMENT_MAGSTRIPE";
    public static final String uploadFailedTransaction = "UPLOAD_FAILED_TRANSACTION";

    public static final String getIpek = "GET_IPEK";
    public static final String confirmIpek = "CONFIRM_IPEK";
    public static final String verifyIpek = "VERIFY_IPEK";
    public static final String unifiedService = "UNIFIED_SERVICE";

    /**
     * siPath is also a prefix of sePath and slashInitPath, so a startsWith("/s") routing check
     * would match all three.
     */
    public static final String siPath = "/s";
    public static final String slashInitPath = "/s/init";
    public static final String stlInitPath = "/stl/init";
    public static final String stlPath = "/stl";
    public static final String sendForm = "SEND_FORM";
    public static final String readerDetails = "READER_DETAILS";
    public static final String verifyActivationV2 = "VERIFY_ACTIVATION_V2";
    public static final String resetPin = "RESET_PIN";
    public static final String changePin = "CHANGE_PIN";

    /**
     * appSelection is written without an underscore, as APPSELECTION, while midSelection uses one,
     * so a string built from words joined by underscores will not match appSelection.
     */
    public static final String apdu = "APDU";
    public static final String appSelection = "APPSELECTION";
    public static final String midSelection = "MID_SELECTION";

    public static final String quickChip = "QUICK_CHIP";
    public static final String quickChipCompletion = "QUICK_CHIP_COMPLETION";

    /**
     * The two login levels differ only in their final digit; loginLevel1Sso further down extends
     * the level 1 token and also starts with it.
     */
    public static final String loginLevel1 = "LOGIN_LEVEL_1";
    public static final String loginLevel2 = "LOGIN_LEVEL_2";
    public static final String pPath = "/p";

    public static final String mccsAccountTypeSelection = "MCCS_ACCOUNT_TYPE_SELECTION";
    public static final String requestOtp = "REQUEST_OTP";
    public static final String validateOtp = "VALIDATE_OTP";
    public static final String goOnboardProcessing = "GO_ONBOARD_PROCESSING";

    public static final String cPath = "/c";
    public static final String loginWithToken = "LOGIN_WITH_TOKEN";
    public static final String requestActivationCode = "REQUEST_ACTIVATION_CODE";
    public static final String verifyActivation = "VERIFY_ACTIVATION";
    public static final String startUploadTrx = "START_UPLOAD_TRX";
    public static final String getSsoToken = "GET_SSO_TOKEN";

    /**
     * All five QR tokens start with PAYMENT_QR_, so only an exact equals check tells the
     * pre-inquiry, start, inquiry, scan and refund tokens apart.
     */
    public static final String paymentQrPreInquiry = "PAYMENT_QR_PRE_INQUIRY";
    public static final String paymentQrStart = "PAYMENT_QR_START";

    public static final String paymentQrInquiry = "PAYMENT_QR_INQUIRY";
    public static final String paymentQrScan = "PAYMENT_QR_SCAN";
    public static final String paymentQrRefund = "PAYMENT_QR_REFUND";

    public static final String getPinlessSsoToken = "GET_PINLESS_SSO_TOKEN";
    public static final String notificationList = "NOTIFICATION_LIST";
    public static final String rating = "RATING";
    public static final String email = "EMAIL";
    public static final String sms = "SMS";

    /**
     * The coupon tokens share the COUPON_ prefix, while cashCoupon ends with it instead, so a
     * prefix check on COUPON_ skips CASH_COUPON.
     */
    public static final String cashCoupon = "CASH_COUPON";
    public static final String couponValidate = "COUPON_VALIDATE";
    public static final String couponUpdate = "COUPON_UPDATE";
    public static final String couponRelease = "COUPON_RELEASE";

    /**
     * The settlement history token is a prefix of its DETAILS token, as salesHistory is of
     * salesHistoryDetail, so exact matching is needed here as well.
     */
    public static final String salesHistoryDetail = "SALES_HISTORY_DETAIL";
    public static final String settlementHistoryDetails = "SETTLEMENT_HISTORY_DETAILS";
    public static final String settlementHistory = "SETTLEMENT_HISTORY";
    public static final String fullSettlementInfo = "FULL_SETTLEMENT_INFO";
    public static final String todayTotalSales = "TODAY_TOTAL_SALES";
    public static final String qrSettlementInfo = "QR_SETTLEMENT_INFO";

    public static final String touchlessRegistration = "TOUCHLESS_REGISTRATION";
    public static final String cvmTypeSelection = "CVM_TYPE_SELECTION";

    /**
     * Each instant-rebate continue token ends in _INSTANT_REBATE_CONTINUE, but
     * superksInstantRebate does not, so a suffix check on CONTINUE leaves it out.
     */
    public static final String onlineTrxInstantRebateContinue = "ONLINE_TRX_INSTANT_REBATE_CONTINUE";
    public static final String superksInstantRebate = "SUPERKS_INSTANT_REBATE";

    public static final String customerScanInstantRebateContinue = "CUSTOMER_SCAN_INSTANT_REBATE_CONTINUE";
    public static final String merchantScanInstantRebateContinue = "MERCHANT_SCAN_INSTANT_REBATE_CONTINUE";

    /**
     * nonEmvOnlineTrx is a prefix of the start, result, continue and V2 tokens, e.g.
     * "NON_EMV_ONLINE_TRX_V2".startsWith(nonEmvOnlineTrx) is true, so dispatch on these must use
     * equals.
     */
    public static final String nonEmvOnlineTrx = "NON_EMV_ONLINE_TRX";
    public static final String nonEmvOnlineTrxStart = "NON_EMV_ONLINE_TRX_START";
    public static final String nonEmvOnlineMidSelected = "NON_EMV_ONLINE_MID_SELECTED";
    public static final String nonEmvOnlinePinEntered = "NON_EMV_ONLINE_PIN_ENTERED";
    public static final String nonEmvOnlineTrxResult = "NON_EMV_ONLINE_TRX_RESULT";
    public static final String nonEmvOnlineTrxContinue = "NON_EMV_ONLINE_TRX_CONTINUE";
    public static final String nonEmvOnlineTrxV2 = "NON_EMV_ONLINE_TRX_V2";

    public static final String getReaderConfig = "GET_READER_CONFIG";

    public static final String sendReceipt = "SEND_RECEIPT";
    public static final String checkReceiptData = "CHECK_RECEIPT_DATA";
    public static final String pullCustReceiptQr = "PULL_CUST_RECEIPT_QR";
    /**
     * Unlike the neighbouring receipt tokens, this is a slash path, meant to be appended to a base
     * address.
     */
    public static final String getImagePath = "/getImage";

    public static final String midSelectionCvmPinVerification = "MID_SELECTION_CVM_PIN_VERIFICATION";

    public static final String loginLevel1Sso = "LOGIN_LEVEL_1_SSO";
    public static final String cvmPinVerification = "CVM_PIN_VERIFICATION";

    public static final String orpaCardDataValidator = "ORPA_CARDDATA_VALIDATOR";
    /**
     * These event names hold spaces and mixed case, unlike the upper-case underscore tokens around
     * them, so they must be matched exactly as written.
     */
    public static final String paymentTransactionStartedEvent = "Payment Transaction Started";
    public static final String paymentTransactionEndedEvent = "Payment Transaction Ended";

    public static final String rewardPointSelection = "REWARD_POINT_SELECTION";
    public static final String loginAdmin = "LOGIN_ADMIN";
    public static final String confirmActivation = "CONFIRM_ACTIVATION";


    /**
     * The upload tokens start, continue, confirm and end form a family with no shared prefix, so
     * each must be checked on its own.
     */
    public static final String confirmTnc = "CONFIRM_TNC";
    public static final String confirmUploadTrx = "CONFIRM_UPLOAD_TRX";
    public static final String uploadSignature = "UPLOAD_SIGNATURE";
    public static final String endUploadTrx = "END_UPLOAD_TRX";
    public static final String contUploadTrx = "CONT_UPLOAD_TRX";
    public static final String appResult = "APP_RESULT";


    // Switch Phone
    public static final String switchPhoneVerifyActivation = "SWITCH_PHONE_VERIFY_ACTIVATION";
    /**
     * The switch-phone verify and confirm tokens extend the plain activation tokens with a
     * SWITCH_PHONE_ prefix, so an endsWith check on VERIFY_ACTIVATION would also match the
     * switch-phone one.
     */
    public static final String switchPhoneConfirmActivation = "SWITCH_PHONE_CONFIRM_ACTIVATION";
    public static final String confirmSwitchPhone = "CONFIRM_SWITCH_PHONE";
    public static final String reprintSettlementReceipt = "REPRINT_SETTLEMENT_RECEIPT";

}
