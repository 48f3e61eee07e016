/*
 * Declares the attestation operations a POG offers, with two callback types: one takes an
 * attestation's result code and its recoverable actions, the other takes a random seed.
 */
package my.com.elnefen.ssfasstapwrapper;

import android.content.Context;

import java.util.List;

/** The tap-on-phone SDK's attestation POG, as the SDK facade and the reader use it. */
public interface WrapperPOG {

    interface WrapperAttestationEvent {
        void onAttestationFinished(int result, List<WrapperRecoverableAction> actions);
    }

    interface WrapperPOGLibraryEvent {
        void setRandomSeed(byte[] seed);
    }

    /**
     * Reports through the given callback rather than by a return value.
     */
    void attest(Context context, WrapperAttestationEvent onAttestationFinished);

    boolean available();

    void cancelPin();

    int confirmResetProvision(Context context, String pin);

    String getCurrentTOTP(Context context);

    WrapperAttestationInstanceInfo getInstanceInfo();

    WrapperPOGServiceStatus getLastServiceStatus();

    long getLatestAttestationTimeTaken();

    String getServiceAppName();

    String getServiceAppVersion();

    String getVerifyTOTPURL();

    int login(Context context, String pin);

    void logout(Context context);

    void setPOGLibraryEvent(WrapperPOGLibraryEvent onRandomSeedReceived);
}
