/*
 * Built only through the nested Builder, which keeps a FasstapSdkConfiguration.Builder alongside.
 * The attestation and library setters forward to that inner builder, and the user, developer and
 * environment setters write this object. build() stores the inner builder's result into
 * fasstapSDKConfiguration before returning.
 */
package my.com.elnefen.ssmpossdk;

import my.com.elnefen.ssfasstapwrapper.FasstapSdkConfiguration;

/**
 * What SSMPOSSDK.init needs: the user and developer the SDK works for, the environment whose
 * settings are loaded (and the settings file, empty for the environment's own), and the
 * tap-on-phone SDK's attestation settings. Attestation values left unset fall back to the loaded
 * settings when the SDK starts.
 */
public class SSMPOSSDKConfiguration {
    /**
     * Sent as the user ID of every login that SSMPOSTransactionHandler makes.
     */
    public String uniqueID;
    /**
     * Sent as the developer ID of that same login.
     */
    public String developerID;
    Environment environment;
    String configFileName;
    FasstapSdkConfiguration fasstapSDKConfiguration;

    /**
     * Private, so the Builder is the only way to get an instance.
     */
    private SSMPOSSDKConfiguration() {
    }

    public static class Builder {
        private final SSMPOSSDKConfiguration configuration = new SSMPOSSDKConfiguration();
        /**
         * Linked to the configuration only in build(); until then its values live only in this
         * inner builder.
         */
        private final FasstapSdkConfiguration.Builder fasstap = new FasstapSdkConfiguration.Builder();

        public static Builder create() {
            return new Builder();
        }

        public Builder setAttestationHost(String host) {
            fasstap.setAttestationHost(host);
            return this;
        }

        public Builder setAttestationHostCertPinning(String pinning) {
            fasstap.setAttestationHostCertPinning(pinning);
            return this;
        }

        /** Milliseconds. */
        public Builder setAttestationHostReadTimeout(long timeout) {
            fasstap.setAttestationHostReadTimeout(timeout);
            return this;
        }

        /** Milliseconds. */
        public Builder setAttestationRefreshInterval(long interval) {
            fasstap.setAttestationRefreshInterval(interval);
            return this;
        }

        public Builder setAttestationStrictHttp(boolean strict) {
            fasstap.setAttestationStrictHttp(strict);
            return this;
        }

        /** Milliseconds. */
        public Builder setAttestationConnectionTimeout(long timeout) {
            fasstap.setAttestationConnectionTimeout(timeout);
            return this;
        }

        public Builder setLibGooglePlayProjNum(String projectNumber) {
            fasstap.setLibGooglePlayProjNum(projectNumber);
            return this;
        }

        public Builder setLibAccessKey(String accessKey) {
            fasstap.setLibAccessKey(accessKey);
            return this;
        }

        public Builder setLibSecretKey(String secretKey) {
            fasstap.setLibSecretKey(secretKey);
            return this;
        }

        public Builder setUniqueID(String uniqueID) {
            configuration.uniqueID = uniqueID;
            return this;
        }

        public Builder setDeveloperID(String developerID) {
            configuration.developerID = developerID;
            return this;
        }

        /**
         * Left null when never called.
         */
        public Builder setEnvironment(Environment environment) {
            configuration.environment = environment;
            return this;
        }

        /**
         * Each call stores the inner builder's result again. Both builders hand back their own
         * single instance, so repeated calls return the same objects.
         */
        public SSMPOSSDKConfiguration build() {
            configuration.fasstapSDKConfiguration = fasstap.build();
            return configuration;
        }
    }
}
