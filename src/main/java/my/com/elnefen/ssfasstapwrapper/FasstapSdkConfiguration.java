/*
 * Collects the tap-on-phone SDK's settings in one mutable object that only its nested Builder
 * fills. Each builder setter writes one field of the builder's single instance and returns the
 * builder for chaining, and build() hands back that same instance. The getters only read, and the
 * boxed Long and Boolean fields let a reader tell a setting never given from an explicit 0 or
 * false.
 */
package my.com.elnefen.ssfasstapwrapper;

import java.security.SecureRandom;

/**
 * The tap-on-phone SDK's settings: attestation host and its timeouts (milliseconds), the
 * library's keys, the key-loading host, and production mode. Unset values are null.
 */
public class FasstapSdkConfiguration {
    private String attestationHost;
    private String attestationHostCertPinning;
    /**
     * Boxed although its setter takes a primitive long, so it becomes non-null once set and cannot
     * be cleared through the builder.
     */
    private Long attestationHostReadTimeout;
    private Long attestationConnectionTimeout;
    private Long attestationRefreshInterval;
    /**
     * Filled from a primitive boolean, so once set it is never null again.
     */
    private Boolean attestationStrictHttp;
    /**
     * Its setter takes a Boolean, so a caller can pass null explicitly and keep it unset;
     * FasstapSdkWrapper.init treats null like true.
     */
    private Boolean enableAttestation;
    private String googlePlayProjNum;
    private String libAccessKey;
    private String libSecretKey;
    private String keyLoadingHost;
    private String keyLoadingHostCertPinning;
    private String keyLoadingCACert;
    /**
     * Written by the builder's setAttestationKeepAliveDuration, whose name differs from the
     * field's.
     */
    private Long keepAliveDuration;
    private SecureRandom secureRandom;
    private String clientID;
    /**
     * A primitive, so it starts false and has no unset state, unlike the boxed fields above.
     */
    private boolean productionMode;

    public String getAttestationHost() {
        return attestationHost;
    }

    public String getAttestationHostCertPinning() {
        return attestationHostCertPinning;
    }

    public Long getAttestationHostReadTimeout() {
        return attestationHostReadTimeout;
    }

    public Long getAttestationConnectionTimeout() {
        return attestationConnectionTimeout;
    }

    public Long getAttestationRefreshInterval() {
        return attestationRefreshInterval;
    }

    public Boolean getAttestationStrictHttp() {
        return attestationStrictHttp;
    }

    public Boolean getEnableAttestation() {
        return enableAttestation;
    }

    public String getGooglePlayProjNum() {
        return googlePlayProjNum;
    }

    public String getLibAccessKey() {
        return libAccessKey;
    }

    public String getLibSecretKey() {
        return libSecretKey;
    }

    public String getKeyLoadingHost() {
        return keyLoadingHost;
    }

    public String getKeyLoadingHostCertPinning() {
        return keyLoadingHostCertPinning;
    }

    public String getKeyLoadingCACert() {
        return keyLoadingCACert;
    }

    public Long getKeepAliveDuration() {
        return keepAliveDuration;
    }

    public SecureRandom getSecureRandom() {
        return secureRandom;
    }

    public String getClientID() {
        return clientID;
    }

    public static class Builder {
        /**
         * Created once with the builder, so every setter and every build() call act on this one
         * object.
         */
        private final FasstapSdkConfiguration configuration = new FasstapSdkConfiguration();

        public Builder setAttestationHost(String attestationHost) {
            configuration.attestationHost = attestationHost;
            return this;
        }

        public Builder setAttestationHostCertPinning(String attestationHostCertPinning) {
            configuration.attestationHostCertPinning = attestationHostCertPinning;
            return this;
        }

        public Builder setAttestationHostReadTimeout(long attestationHostReadTimeout) {
            configuration.attestationHostReadTimeout = attestationHostReadTimeout;
            return this;
        }

        public Builder setAttestationConnectionTimeout(long attestationConnectionTimeout) {
            configuration.attestationConnectionTimeout = attestationConnectionTimeout;
            return this;
        }

        public Builder setAttestationRefreshInterval(long attestationRefreshInterval) {
            configuration.attestationRefreshInterval = attestationRefreshInterval;
            return this;
        }

        public Builder setAttestationStrictHttp(boolean attestationStrictHttp) {
            configuration.attestationStrictHttp = attestationStrictHttp;
            return this;
        }

        /**
         * The only setter here that takes a boxed value; passing null restores the unset state.
         */
        public Builder setEnableAttestation(Boolean enableAttestation) {
            configuration.enableAttestation = enableAttestation;
            return this;
        }

        /**
         * Stores into googlePlayProjNum, although the setter's name carries a Lib prefix.
         */
        public Builder setLibGooglePlayProjNum(String googlePlayProjNum) {
            configuration.googlePlayProjNum = googlePlayProjNum;
            return this;
        }

        public Builder setLibAccessKey(String libAccessKey) {
            configuration.libAccessKey = libAccessKey;
            return this;
        }

        public Builder setLibSecretKey(String libSecretKey) {
            configuration.libSecretKey = libSecretKey;
            return this;
        }

        public Builder setKeyloadingHost(String keyLoadingHost) {
            configuration.keyLoadingHost = keyLoadingHost;
            return this;
        }

        public Builder setKeyLoadingHostCertPinning(String keyLoadingHostCertPinning) {
            configuration.keyLoadingHostCertPinning = keyLoadingHostCertPinning;
            return this;
        }

        public Builder setKeyLoadingCACert(String keyLoadingCACert) {
            configuration.keyLoadingCACert = keyLoadingCACert;
            return this;
        }

        public Builder setAttestationKeepAliveDuration(long keepAliveDuration) {
            configuration.keepAliveDuration = keepAliveDuration;
            return this;
        }

        public Builder setSecureRandom(SecureRandom secureRandom) {
            configuration.secureRandom = secureRandom;
            return this;
        }

        public Builder setClientID(String clientID) {
            configuration.clientID = clientID;
            return this;
        }

        public Builder setIsProductionMode(boolean productionMode) {
            configuration.productionMode = productionMode;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy. A setter called after build()
         * still changes the configuration already handed out, and two build() calls return the
         * same object.
         */
        public FasstapSdkConfiguration build() {
            return configuration;
        }
    }
}
