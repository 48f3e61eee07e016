/*
 * Holds a snapshot of an attestation instance's host and its logged-in and provisioned flags,
 * taken once in the static factory; the constructor is private, so that factory is the only way
 * in.
 */
package my.com.elnefen.ssfasstapwrapper;

import my.com.elnefen.ssfasstapsdk.pog.AttestationInstanceInfo;

/** The attestation instance's state. */
public class WrapperAttestationInstanceInfo {
    private final String attestationHost;
    private final boolean loggedIn;
    private final boolean provisioned;

    private WrapperAttestationInstanceInfo(String attestationHost, boolean loggedIn, boolean provisioned) {
        this.attestationHost = attestationHost;
        this.loggedIn = loggedIn;
        this.provisioned = provisioned;
    }

    /** Null for a null info. */
    public static WrapperAttestationInstanceInfo initWrapperAttestationInstanceInfo(AttestationInstanceInfo info) {
        return info == null ? null : new WrapperAttestationInstanceInfo(info.getAttestationHost(), info.isLoggedIn(), info.isProvisioned());
    }
}
