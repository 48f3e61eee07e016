package my.com.elnefen.ssfasstapsdk.pog;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sspog.SSPOGService;

/**
 * Stand-in (see SSFasstapSDK) for the SDK's attestation POG: attests through the attestation
 * library (the sspog.SSPOGService stand-in), keeps the merchant PIN that login provisions (as its
 * SHA-256, in memory), and gives time-based one-time passwords (RFC 6238: HMAC-SHA1, 30 s, 6
 * digits) from a random secret made when it starts.
 */
public class AttestationPOG {

    public interface AttestationListener {
        void onAttestationFinished(int result, List<RecoverableAction> actions);
    }

    public interface POGLibraryEvent {
        void setRandomSeed(byte[] seed);
    }

    private final String attestationHost;
    private final byte[] totpSecret = new byte[20];
    private final SecureRandom random = new SecureRandom();
    private byte[] pinHash;
    private boolean loggedIn;
    private POGServiceStatus lastServiceStatus;
    private long latestAttestationTimeTaken;
    private POGLibraryEvent libraryEvent;

    public AttestationPOG(String attestationHost) {
        this.attestationHost = attestationHost;
        random.nextBytes(totpSecret);
    }

    public void attest(Context context, AttestationListener listener) {
        long start = System.currentTimeMillis();
        SSPOGService.getInstance().attest(context, new HashMap<>(), (result, actions) -> {
            latestAttestationTimeTaken = System.currentTimeMillis() - start;
            lastServiceStatus = new POGServiceStatus(result, result == 0 ? "attested" : "attestation failed");
            List<RecoverableAction> recoverable = new ArrayList<>();
            for (String action : actions) {
                recoverable.add(new RecoverableAction(null, true, "Grant the permissions the app needs", result, action, "permission"));
            }
            if (result == 0 && libraryEvent != null) {
                byte[] seed = new byte[32];
                random.nextBytes(seed);
                libraryEvent.setRandomSeed(seed);
            }
            listener.onAttestationFinished(result, recoverable);
            return null;
        }, true);
    }

    /** Cancels the PIN entry in progress; this stand-in shows no PIN pad, so there is none. */
    public void cancelPin() {
    }

    /** Clears the provisioned PIN when the given one matches: 0, else -1. */
    public synchronized int confirmResetProvision(Context context, String pin) {
        if (pinHash == null || !MessageDigest.isEqual(pinHash, hash(pin))) {
            return -1;
        }
        pinHash = null;
        loggedIn = false;
        return 0;
    }

    public String getCurrentTOTP(Context context) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(totpSecret, "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array());
            int offset = h[h.length - 1] & 0x0F;
            int code = (h[offset] & 0x7F) << 24 | (h[offset + 1] & 0xFF) << 16 | (h[offset + 2] & 0xFF) << 8 | h[offset + 3] & 0xFF;
            return String.format(Locale.ENGLISH, "%06d", code % 1000000);
        } catch (Exception e) {
            return null;
        }
    }

    public AttestationInstanceInfo getInstanceInfo() {
        return new AttestationInstanceInfo(attestationHost, loggedIn, pinHash != null);
    }

    public POGServiceStatus getLastServiceStatus() {
        return lastServiceStatus;
    }

    public long getLatestAttestationTimeTaken() {
        return latestAttestationTimeTaken;
    }

    public String getServiceAppName() {
        return SSPOGService.class.getPackage().getName();
    }

    public String getServiceAppVersion() {
        return String.valueOf(SSPOGService.getInstance().getMode()[0]);
    }

    /** Where the one-time passwords are verified: the attestation host. */
    public String getVerifyTOTPURL() {
        return attestationHost;
    }

    /** Logs in with the merchant PIN, provisioning it on first use: 0, else -1. */
    public synchronized int login(Context context, String pin) {
        if (pin == null || pin.isEmpty()) {
            return -1;
        }
        if (pinHash == null) {
            pinHash = hash(pin);
        }
        loggedIn = MessageDigest.isEqual(pinHash, hash(pin));
        return loggedIn ? 0 : -1;
    }

    public synchronized void logout(Context context) {
        loggedIn = false;
    }

    public void setPOGLibraryEvent(POGLibraryEvent event) {
        this.libraryEvent = event;
    }

    private static byte[] hash(String pin) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(String.valueOf(pin).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
