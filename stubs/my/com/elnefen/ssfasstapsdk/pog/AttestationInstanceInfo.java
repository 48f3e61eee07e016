package my.com.elnefen.ssfasstapsdk.pog;

/** Stand-in (see SSFasstapSDK): the attestation instance's state. */
public final class AttestationInstanceInfo {

    private final String attestationHost;
    private final boolean loggedIn;
    private final boolean provisioned;

    AttestationInstanceInfo(String attestationHost, boolean loggedIn, boolean provisioned) {
        this.attestationHost = attestationHost;
        this.loggedIn = loggedIn;
        this.provisioned = provisioned;
    }

    public String getAttestationHost() {
        return attestationHost;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isProvisioned() {
        return provisioned;
    }
}
