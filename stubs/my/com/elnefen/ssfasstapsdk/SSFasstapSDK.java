package my.com.elnefen.ssfasstapsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import my.com.elnefen.ssfasstapsdk.pog.AttestationPOG;
import my.com.elnefen.ssfasstapsdk.transaction.Transaction;

/**
 * Stand-in for the tap-on-phone SDK (contactless kernels on the phone's NFC, PIN entry, key
 * loading, attestation), which no registry serves. It lets the project's code run: its
 * transaction reads the card held to the phone's NFC, asks the caller for online authorisation
 * with the card's data and reports the result the caller's host returned (see Transaction). The
 * COTS ID is made once per install and kept in the app's private preferences.
 */
public final class SSFasstapSDK {

    /** The protecting key's cipher, kept by the attestation library: {0, result} or {error, null}. */
    public interface EncryptionModel {
        Object[] cipherOperation(boolean encrypt, byte[] data, boolean noPadding);
    }

    private static final String PREFS = "ssfasstapsdk";
    private static final String COTS_ID = "cots_id";

    private static SSFasstapSDK instance;

    private final EncryptionModel encryptionModel;
    private final Transaction transaction = new Transaction();
    private final AttestationPOG attestationPOG;
    private final long initTimeStamp = System.currentTimeMillis();

    private SSFasstapSDK(EncryptionModel encryptionModel, AttestationPOG attestationPOG) {
        this.encryptionModel = encryptionModel;
        this.attestationPOG = attestationPOG;
    }

    /**
     * Starts the SDK. With attestation enabled its POG attests with the given host; the
     * encryption model may be null when attestation is off.
     */
    public static synchronized SSFasstapSDK init(Context context, boolean enableAttestation, String attestationHost,
                                                 EncryptionModel encryptionModel) {
        instance = new SSFasstapSDK(encryptionModel, enableAttestation ? new AttestationPOG(attestationHost) : null);
        return instance;
    }

    public static synchronized SSFasstapSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SSFasstapSDK is not initialised");
        }
        return instance;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    /** The attestation POG, or null when attestation is off. */
    public AttestationPOG getAttestationPOG() {
        return attestationPOG;
    }

    public EncryptionModel getEncryptionModel() {
        return encryptionModel;
    }

    public SDKInfo getSDKInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cotsId = prefs.getString(COTS_ID, null);
        if (cotsId == null) {
            cotsId = UUID.randomUUID().toString();
            prefs.edit().putString(COTS_ID, cotsId).apply();
        }
        return new SDKInfo(cotsId, initTimeStamp);
    }
}
