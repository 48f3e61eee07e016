/*
 * Adapts an AttestationPOG library object to the WrapperPOG interface. Each method forwards to the
 * library when an instance is held, and otherwise returns a fixed fallback: nothing, -1, 0L or
 * null. Library results are turned into wrapper types on the way out: recoverable actions become
 * WrapperRecoverableAction objects, service status becomes WrapperPOGServiceStatus, and instance
 * info goes through WrapperAttestationInstanceInfo. Only the constructor sets the held instance,
 * so availability stays the same for the wrapper's whole life.
 */
package my.com.elnefen.ssfasstapwrapper.attestation;

import android.content.Context;

import java.util.stream.Collectors;

import my.com.elnefen.ssfasstapsdk.pog.AttestationPOG;
import my.com.elnefen.ssfasstapsdk.pog.POGServiceStatus;
import my.com.elnefen.ssfasstapwrapper.WrapperAttestationInstanceInfo;
import my.com.elnefen.ssfasstapwrapper.WrapperPOG;
import my.com.elnefen.ssfasstapwrapper.WrapperPOGServiceStatus;
import my.com.elnefen.ssfasstapwrapper.WrapperRecoverableAction;

public class AttestationPOGWrapper implements WrapperPOG{

    /**
     * Wrapped library object. When it is null, every method becomes a no-op or returns its
     * fallback value.
     */
    private AttestationPOG pog;

    public AttestationPOGWrapper(AttestationPOG pog){
        this.pog = pog;
    }

    @Override
    public void attest(Context context, WrapperAttestationEvent onAttestationFinished) {
        // With no POG instance the callback is never invoked, so a caller waiting on it receives
        // no result at all.
        if (!available()) return;
        pog.attest(context, (result, actions) ->{
            if (onAttestationFinished != null) {
                // Each library action is copied field by field into a new wrapper action. A null
                // action list is passed on as null, not as an empty list, so the callback must
                // check for it.
                onAttestationFinished.onAttestationFinished(result, actions != null ? actions.stream()
                        .map(recoverableAction -> new WrapperRecoverableAction(recoverableAction.getIntent(),recoverableAction.isIncludePackage(),
                                recoverableAction.getMessage(),recoverableAction.getErrorCode(),
                                recoverableAction.getAction(),recoverableAction.getMessageKey())).collect(Collectors.toList()):null);
            }
        });
    }

    @Override
    public boolean available() {
        return pog != null;
    }

    @Override
    public void cancelPin() {
        if (!available()) return;
        pog.cancelPin();
    }

    @Override
    public int confirmResetProvision(Context context, String pin) {
        // -1 means no POG instance. Any other code comes from the library unchanged.
        if (!available()) return -1;
        return pog.confirmResetProvision(context,pin);
    }

    @Override
    public String getCurrentTOTP(Context context) {
        if (!available()) return null;
        return pog.getCurrentTOTP(context);
    }

    @Override
    public WrapperAttestationInstanceInfo getInstanceInfo() {
        if (!available()) return null;
        return WrapperAttestationInstanceInfo.initWrapperAttestationInstanceInfo(pog.getInstanceInfo());
    }

    @Override
    public WrapperPOGServiceStatus getLastServiceStatus() {
        if (!available()) return null;
        POGServiceStatus status = pog.getLastServiceStatus();
        // A null status from the library yields null instead of a wrapper holding empty fields.
        return status != null ? new WrapperPOGServiceStatus(status.getStatus(), status.getMsg()) : null;
    }

    @Override
    public long getLatestAttestationTimeTaken() {
        // Returns 0L when unavailable, which a caller cannot tell apart from a measured duration
        // of zero.
        if (!available()) return 0L;
        return pog.getLatestAttestationTimeTaken();
    }

    @Override
    public String getServiceAppName() {
        if (!available()) return null;
        return pog.getServiceAppName();
    }

    @Override
    public String getServiceAppVersion() {
        if (!available()) return null;
        return pog.getServiceAppVersion();
    }

    @Override
    public String getVerifyTOTPURL() {
        if (!available()) return null;
        return pog.getVerifyTOTPURL();
    }

    @Override
    public int login(Context context, String pin) {
        if (!available()) return -1;
        return pog.login(context,pin);
    }

    @Override
    public void logout(Context context) {
        if (!available()) return;
        pog.logout(context);
    }

    @Override
    public void setPOGLibraryEvent(WrapperPOGLibraryEvent onRandomSeedReceived) {
        if (!available()) return;
        // The wrapper listener is bridged to the library callback through a method reference to
        // setRandomSeed. A null listener skips the call, so whatever listener the library already
        // had stays in place.
        if (onRandomSeedReceived != null) pog.setPOGLibraryEvent(onRandomSeedReceived::setRandomSeed);
    }

}
