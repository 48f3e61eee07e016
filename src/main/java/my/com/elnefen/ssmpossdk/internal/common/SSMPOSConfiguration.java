/*
 * Wraps the loaded Configuration and reads each setting by its key on every getter call; nothing
 * is cached in this class. Each getter maps one key to one typed read. The two interval getters
 * widen an integer setting to long so it fits FasstapSdkConfiguration's Long fields.
 */
package my.com.elnefen.ssmpossdk.internal.common;

import my.com.elnefen.configuration.Configuration;

/**
 * The SDK's own settings, read from the settings the core loaded: the location provider and the
 * tap-on-phone SDK's fallbacks (attestation and key-loading hosts, their pinning, the library's
 * keys, intervals in milliseconds).
 */
public class SSMPOSConfiguration {
    private final Configuration configuration;

    /**
     * Stores the reference as given, without a null check; every getter calls through it.
     */
    public SSMPOSConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /** True: the simulated location provider; false: the phone's. */
    public boolean getDEFAULT_LOCATION_SERVICE() {
        return configuration.getBoolean("DEFAULT_LOCATION_SERVICE");
    }

    public String getFT_ATTESTATION_URL() {
        return configuration.getString("FT_ATTESTATION_URL");
    }

    public String getFT_ATTESTATION_CERTIFICATE_PINNING_SHA256() {
        return configuration.getString("FT_ATTESTATION_CERTIFICATE_PINNING_SHA256");
    }

    public Long getFT_ATTESTATION_REFRESH_INTERVAL() {
        // The cast widens the integer read to long, matching the Long type of
        // FasstapSdkConfiguration's refresh interval.
        return (long) configuration.getInteger("FT_ATTESTATION_REFRESH_INTERVAL");
    }

    public Boolean getFT_ATTESTATION_STRICT_HTTPS() {
        return configuration.getBoolean("FT_ATTESTATION_STRICT_HTTPS");
    }

    public String getFT_GOOGLE_PLAY_PROJ_NUM() {
        return configuration.getString("FT_GOOGLE_PLAY_PROJ_NUM");
    }

    public String getFT_ATTESTATION_ACCESS_KEY() {
        return configuration.getString("FT_ATTESTATION_ACCESS_KEY");
    }

    public String getFT_ATTESTATION_SECRET_KEY() {
        return configuration.getString("FT_ATTESTATION_SECRET_KEY");
    }

    public String getFT_KEYLOADING_URL() {
        return configuration.getString("FT_KEYLOADING_URL");
    }

    public String getFT_KEYLOADING_CERTIFICATE_PINNING_SHA256() {
        return configuration.getString("FT_KEYLOADING_CERTIFICATE_PINNING_SHA256");
    }

    public String getFT_KEYLOADING_PAYMENT_CA_CERT() {
        return configuration.getString("FT_KEYLOADING_PAYMENT_CA_CERT");
    }

    /**
     * Same widening as the refresh interval, matching FasstapSdkConfiguration's keep-alive
     * duration.
     */
    public Long getFT_ATTESTATION_KEEP_ALIVE_DURATION() {
        return (long) configuration.getInteger("FT_ATTESTATION_KEEP_ALIVE_DURATION");
    }

    public String getHSM_CLIENT_ID() {
        return configuration.getString("HSM_CLIENT_ID");
    }
}
