/*
 * Acts as a process-wide singleton entry point. One static init call sets up the mPOS core
 * configuration, the Fasstap wrapper, the local reader, the transaction handler and location
 * updates, then hands out the shared instance. The shared static state is the init flag,
 * mInstance, mposConfiguration and logger, and all of it is written by init. getInstance refuses
 * to return until the first init has run to the end. A later init only reloads the core
 * configuration and replaces the stored parameters. The static permission, remote-process and
 * attestation helpers delegate to FasstapSdkWrapper or SSPOGService.
 */
package my.com.elnefen.ssmpossdk;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.AndroidDeviceUtil;
import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileAndroidUtilEngine.location.LocationProviderType;
import my.com.elnefen.SSMobileAndroidUtilEngine.location.LocationServiceHandler;
import my.com.elnefen.SSMobileAndroidUtilEngine.logging.AndroidLoggerFactory;
import my.com.elnefen.SSMobileAndroidUtilEngine.logging.AndroidLoggerType;
import my.com.elnefen.SSMobileMPOSCore.SSMobileMPOSCore;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.logging.Logger;
import my.com.elnefen.SSMobileUtilEngine.security.CryptoUtil;
import my.com.elnefen.configuration.ConfigurationTarget;
import my.com.elnefen.ssfasstapsdk.SSFasstapSDK;
import my.com.elnefen.ssfasstapwrapper.FasstapSdkConfiguration;
import my.com.elnefen.ssfasstapwrapper.FasstapSdkWrapper;
import my.com.elnefen.ssfasstapwrapper.WrapperSDKInfo;
import my.com.elnefen.ssmpossdk.internal.common.SSMPOSConfiguration;
import my.com.elnefen.ssmpossdk.internal.transaction.SSMPOSTransactionHandler;
import my.com.elnefen.ssmpossdk.transaction.MPOSTransaction;

import sspog.SSPOGService;

public class SSMPOSSDK {
    /**
     * Set to true only as the last step of the first full init. If an exception escapes midway, it
     * stays false, and the next init call builds a fresh instance from scratch.
     */
    private static boolean init = false;
    private static SSMPOSSDK mInstance = null;
    private SSMPOSSDKConfiguration mposSDKConfiguration;
    private String sdkVersion;
    private String cotsId;
    /**
     * Rebuilt from the core configuration on every init call. buildFasstapSdkConfiguration and
     * getLocationServiceHandler read it, so it must be assigned before either of them runs.
     */
    public static SSMPOSConfiguration mposConfiguration;

    /**
     * Metadata passed to SSPOGService.attest in performAttestation. The first init fills it with
     * the SDK name/version entry and the caller's uniqueID under user_id.
     */
    private final HashMap<String, String> extras = new HashMap<>();
    private MPOSTransaction transaction;

    /**
     * Held weakly so the SDK does not keep an Activity alive. get() can return null once the
     * context has been collected.
     */
    private WeakReference<Context> currentActiveContext = null;
    public static Logger logger;

    private SSMPOSSDK() {
    }

    /**
     * Writes into mInstance, so it may only run after init has created the instance.
     */
    private static void initTransaction(Context context) {
        mInstance.transaction = new SSMPOSTransactionHandler(context);
    }

    public static Context getCurrentActiveContext() {
        // Dereferences mInstance, so it is usable only once init has created the instance. The
        // result may be null if the context was garbage-collected.
        return mInstance.currentActiveContext.get();
    }

    public static SSMPOSSDK getInstance() {
        if (!init) {
            // Reached when init has never finished, including the case where an earlier init threw
            // partway through.
            throw new IllegalStateException();
        }
        return mInstance;
    }

    public static boolean hasGrantPermission(int[] grantResults) {
        return FasstapSdkWrapper.hasGrantPermission(grantResults);
    }

    public static boolean hasRequiredPermission(Context context) {
        return FasstapSdkWrapper.hasRequiredPermission(context);
    }

    /**
     * Initialize the SDK.
     * If context or parameters:SSMPOSSDKConfiguration is null,
     * IllegalArgumentException() will be thrown to the caller.
     * @param context The running UI activity context
     * @param parameters Provide SDK the require parameters to initialize
     */
    public static SSMPOSSDK init(Context context, SSMPOSSDKConfiguration parameters) {
        // The environment check is needed because environment.getValue() is called below to pick
        // the ConfigurationTarget.
        if (context == null || parameters == null || (parameters != null && parameters.environment == null)) {
            throw new IllegalArgumentException("Parameters must not be null");
        }

        // Repeat call: the core is reloaded with the new environment and config file, and the
        // stored parameters are swapped. The Fasstap setup, reader, transaction handler, active
        // context and logger from the first init are kept.
        if (init) {
            // A null or empty configFileName is passed to the core as "".
            SSMobileMPOSCore.init(context, ConfigurationTarget.valueOf(parameters.environment.getValue()), parameters.configFileName != null && !StringFormatUtil.isEmptyString(parameters.configFileName) ? parameters.configFileName : "");
            mposConfiguration = new SSMPOSConfiguration(SSMobileMPOSCore.getConfiguration());
            mInstance.mposSDKConfiguration = parameters;
            return mInstance;
        }

        // The instance must exist before setCurrentActiveContext, which stores the reference
        // inside mInstance.
        mInstance = new SSMPOSSDK();

        mInstance.mposSDKConfiguration = parameters;

        mInstance.extras.put("ssmobile-mpos-sdk", "3.5.0.38");
        mInstance.extras.put("user_id", mInstance.getSSMPOSSDKConfiguration().uniqueID);
        // Must come before the getCurrentActiveContext calls below, which would otherwise find no
        // reference.
        setCurrentActiveContext(context);
        SSMobileMPOSCore.init(context, ConfigurationTarget.valueOf(parameters.environment.getValue()), parameters.configFileName != null && !StringFormatUtil.isEmptyString(parameters.configFileName) ? parameters.configFileName : "");
        // Must be set before buildFasstapSdkConfiguration and getLocationServiceHandler, which
        // read their defaults from it.
        mposConfiguration = new SSMPOSConfiguration(SSMobileMPOSCore.getConfiguration());
        logger = AndroidLoggerFactory.getLogger("SSMPOSSDK", AndroidLoggerType.NormalLogger);

        if(isSDKVersionCardAPIsAllowed()) {
            // The cipher callback delegates to SSPOGService.cryptoOperation. It captures the
            // context passed to init directly, not the weakly held active context.
            FasstapSdkWrapper.init(getCurrentActiveContext(),
                    buildFasstapSdkConfiguration(parameters),
                    new SSFasstapSDK.EncryptionModel() {

                        @Override
                        public Object[] cipherOperation(boolean encrypt, byte[] data, boolean noPadding) {
                            return SSPOGService.getInstance().cryptoOperation(context, encrypt, data, noPadding);
                        }
                    });
        }
        else {
            // Builds a minimal configuration: attestation off, the shared secure random, and only
            // the caller's access and secret keys. None of the mposConfiguration fallbacks are
            // applied here.
            FasstapSdkConfiguration configuration = new FasstapSdkConfiguration.Builder()
                    .setEnableAttestation(Boolean.FALSE)
                    .setSecureRandom(CryptoUtil.SecureUtil.sharedSecureRandom())
                    .setLibAccessKey(parameters.fasstapSDKConfiguration.getLibAccessKey())
                    .setLibSecretKey(parameters.fasstapSDKConfiguration.getLibSecretKey())
                    .build();
            FasstapSdkWrapper.init(getCurrentActiveContext(),configuration);
        }

        SSMobileMPOSCoreUserDataHandler.getInstance().setUdid(AndroidDeviceUtil.getDeviceUDID(getCurrentActiveContext()));

        // The reader provider comes from FasstapSdkWrapper, so this step depends on the Fasstap
        // init above having completed.
        ReaderHandler.getLocalReaderApi().init(FasstapSdkWrapper.getInstance().readerProvider());

        // The COTS id read here serves two roles: it is stored on the instance and also registered
        // as the core's device ID.
        WrapperSDKInfo initSdkInfo = FasstapSdkWrapper.getInstance().getSdkInfo(getCurrentActiveContext());
        mInstance.sdkVersion = "3.5.0.38";
        mInstance.cotsId = initSdkInfo.getCotsId();

        SSMobileMPOSCoreUserDataHandler.getInstance().setDeviceID(initSdkInfo.getCotsId());

        SSMobileMPOSCoreUserDataHandler.getInstance().setKeyInjectedDateTimeMilis(initSdkInfo.getSdkInitTimeStamp());

        // The init timestamp is first copied into the core user data as the key-injected time, and
        // only then reset on the info object.
        initSdkInfo.resetSdkInitTimeStamp();

        initTransaction(context);
        // The provider type is chosen from mposConfiguration, which is why that field was set
        // earlier in init.
        mInstance.getLocationServiceHandler().startLocationUpdates(false);
        init = true;
        return mInstance;
    }

    /** Checks whether SDK is running remotely or locally.
     *
     * @param context The running activity context.
     * @return Returns whether SDK is running remotely or locally.
     */
    public static boolean isRunningOnRemoteProcess(Context context){
        return FasstapSdkWrapper.isRunningOnRemoteProcess(context);
    }

    /** This function is will request POG lib to do attestation.
     *
     * @param context The running activity context.
     */
    public static void performAttestation(Context context) {
        // Does nothing unless POG permission is granted. The attestation runs on a background
        // thread, and its callback discards the result by returning null. mInstance.getExtras() is
        // read inside that thread, so init must already have run.
        if (isSDKVersionCardAPIsAllowed() && SSPOGService.hasPermission(context)) {
            SharedHandler.runBgThread(()-> {
                SSPOGService.getInstance().attest(context, mInstance.getExtras(), (result, actions) -> null, true);
            });
        }
    }

    /** Make req for permission request.
     * @param activity The running UI activity context
     * @param requestCode The request code.
     */
    public static boolean requestPermissionIfRequired(Activity activity, int requestCode) {
        return FasstapSdkWrapper.requestPermissionIfRequired(activity,requestCode);
    }

    public static boolean requestPermissionIfRequired(Fragment fragment, int requestCode){
        return FasstapSdkWrapper.requestPermissionIfRequired(fragment,requestCode);
    }

    public static void setCurrentActiveContext(Context context){
        // Stores the reference inside mInstance, so it requires the instance to exist. Calling it
        // after init replaces the context used by getCurrentActiveContext.
        mInstance.currentActiveContext = new WeakReference<>(context);
    }

    public String getCotsId() {
        return cotsId;
    }

    public HashMap<String, String> getExtras() {
        // Returns the live map, not a copy. Changes made by a caller show up in the extras sent by
        // later attestation calls.
        return extras;
    }

    public LocationServiceHandler getLocationServiceHandler(){
        // A true flag selects the simulated location provider; otherwise the Google provider is
        // used.
        if (mposConfiguration.getDEFAULT_LOCATION_SERVICE()){
            return LocationServiceHandler.getInstance(LocationProviderType.LocationProviderTypeSimulate);
        }
        return LocationServiceHandler.getInstance(LocationProviderType.LocationProviderTypeGoogle);
    }

    /** Get the saved SSMPOSSDKConfiguration.
     *
     * @return Return the SSMPOSSDKConfiguration which is used to initialize the SDK
     */
    public SSMPOSSDKConfiguration getSSMPOSSDKConfiguration() {
        return mposSDKConfiguration;
    }

    /** Retrieve the SDK version.
     *
     * @return Return the SDK version.
     */
    public String getSdkVersion() { return sdkVersion; }

    public MPOSTransaction getTransaction() {
        return transaction;
    }

    public static boolean isSDKVersionCardAPIsAllowed() {
       // Returns true unconditionally. This value selects the full Fasstap configuration branch in
       // init and gates performAttestation.
       return true;
    }

    private static FasstapSdkConfiguration buildFasstapSdkConfiguration(SSMPOSSDKConfiguration ssmposSdkConfiguration) {
        // Each caller-supplied field wins when it is non-null. Otherwise the value falls back to
        // mposConfiguration or to a fixed default. For example, a null read timeout becomes
        // 15000L, a null connection timeout becomes 5000L, and a null enable flag turns
        // attestation on.
        FasstapSdkConfiguration fasstapSdkConfiguration = ssmposSdkConfiguration.fasstapSDKConfiguration;
        // The keyloading host has three tiers: the caller's value first, then the core URL only if
        // that URL is non-null and non-empty, and otherwise null. A caller's empty string is kept,
        // because only null is checked. The secure random is passed through with no fallback.
        // Production mode is true only when the environment is Environment.PROD.
        return new FasstapSdkConfiguration.Builder()
                .setAttestationHost(fasstapSdkConfiguration.getAttestationHost()!= null?fasstapSdkConfiguration.getAttestationHost():mposConfiguration.getFT_ATTESTATION_URL())
                .setAttestationHostCertPinning(fasstapSdkConfiguration.getAttestationHostCertPinning()!= null?fasstapSdkConfiguration.getAttestationHostCertPinning():mposConfiguration.getFT_ATTESTATION_CERTIFICATE_PINNING_SHA256())
                .setAttestationHostReadTimeout(fasstapSdkConfiguration.getAttestationHostReadTimeout()!= null?fasstapSdkConfiguration.getAttestationHostReadTimeout():15000L)
                .setAttestationConnectionTimeout(fasstapSdkConfiguration.getAttestationConnectionTimeout()!= null?fasstapSdkConfiguration.getAttestationConnectionTimeout():5000L)
                .setAttestationRefreshInterval(fasstapSdkConfiguration.getAttestationRefreshInterval()!= null?fasstapSdkConfiguration.getAttestationRefreshInterval():mposConfiguration.getFT_ATTESTATION_REFRESH_INTERVAL() )
                .setAttestationStrictHttp(fasstapSdkConfiguration.getAttestationStrictHttp()!= null?fasstapSdkConfiguration.getAttestationStrictHttp():mposConfiguration.getFT_ATTESTATION_STRICT_HTTPS())
                .setEnableAttestation(fasstapSdkConfiguration.getEnableAttestation()!= null?fasstapSdkConfiguration.getEnableAttestation():true)
                .setLibGooglePlayProjNum(fasstapSdkConfiguration.getGooglePlayProjNum()!= null?fasstapSdkConfiguration.getGooglePlayProjNum():mposConfiguration.getFT_GOOGLE_PLAY_PROJ_NUM())
                .setLibAccessKey(fasstapSdkConfiguration.getLibAccessKey()!= null?fasstapSdkConfiguration.getLibAccessKey():mposConfiguration.getFT_ATTESTATION_ACCESS_KEY())
                .setLibSecretKey(fasstapSdkConfiguration.getLibSecretKey()!= null?fasstapSdkConfiguration.getLibSecretKey():mposConfiguration.getFT_ATTESTATION_SECRET_KEY())
                .setKeyloadingHost(fasstapSdkConfiguration.getKeyLoadingHost() != null ?
                        fasstapSdkConfiguration.getKeyLoadingHost() :
                        mposConfiguration.getFT_KEYLOADING_URL() != null && !mposConfiguration.getFT_KEYLOADING_URL().isEmpty() ?
                        mposConfiguration.getFT_KEYLOADING_URL() : null)
                .setKeyLoadingHostCertPinning(fasstapSdkConfiguration.getKeyLoadingHostCertPinning()!= null?fasstapSdkConfiguration.getKeyLoadingHostCertPinning():mposConfiguration.getFT_KEYLOADING_CERTIFICATE_PINNING_SHA256())
                .setKeyLoadingCACert(fasstapSdkConfiguration.getKeyLoadingCACert()!= null?fasstapSdkConfiguration.getKeyLoadingCACert():mposConfiguration.getFT_KEYLOADING_PAYMENT_CA_CERT())
                .setAttestationKeepAliveDuration(fasstapSdkConfiguration.getKeepAliveDuration()!= null?fasstapSdkConfiguration.getKeepAliveDuration():mposConfiguration.getFT_ATTESTATION_KEEP_ALIVE_DURATION())
                .setSecureRandom(fasstapSdkConfiguration.getSecureRandom())
                .setClientID(fasstapSdkConfiguration.getClientID()!= null?fasstapSdkConfiguration.getClientID():mposConfiguration.getHSM_CLIENT_ID())
                .setIsProductionMode(ssmposSdkConfiguration.environment == Environment.PROD)
                .build();
    }
}
