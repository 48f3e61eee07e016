package sspog;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the outside attestation library (SSPOG), which checks the phone with its
 * attestation server and keeps the key that protects the tap-on-phone SDK's data. This stand-in
 * talks to no server: attestation checks locally that the app holds the permissions the library
 * needs, and the protecting key is a random AES key made once per install and kept in the app's
 * private preferences. It holds no real key, seed or licence value.
 */
public final class SSPOGService {

    /** Told the result of an attestation (0: passed) and what the user could do to recover. */
    public interface AttestationListener {
        Object onAttestationFinished(int result, List<String> recoverableActions);
    }

    /** Attestation result when a permission the library needs is missing. */
    public static final int RESULT_PERMISSION_MISSING = 1001;

    private static final String PREFS = "sspog";
    private static final String KEY = "protecting_key";
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.NFC};

    private static SSPOGService instance;

    private byte[] protectingKey;
    private long lastAttestation;

    private SSPOGService() {
    }

    public static synchronized SSPOGService getInstance() {
        if (instance == null) {
            instance = new SSPOGService();
        }
        return instance;
    }

    /** True when the app holds every permission the library needs. */
    public static boolean hasPermission(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Attests the phone with the extras the caller sends along; the listener hears the result. The
     * last flag asks for the attestation to be done even when a recent one passed.
     */
    public void attest(Context context, HashMap<String, String> extras, AttestationListener listener, boolean force) {
        int result = 0;
        List<String> actions = Collections.emptyList();
        if (!hasPermission(context)) {
            result = RESULT_PERMISSION_MISSING;
            actions = Collections.singletonList("android.settings.APPLICATION_DETAILS_SETTINGS");
        } else if (force || lastAttestation == 0) {
            lastAttestation = System.currentTimeMillis();
        }
        listener.onAttestationFinished(result, actions);
    }

    /**
     * Encrypts (or decrypts) data under the install's protecting key: AES-CBC, PKCS#5 padding, the
     * IV ahead of the cipher text. The last flag asks for the data to be handled without padding.
     * Returns {0, result} or {error code, null}.
     */
    public Object[] cryptoOperation(Context context, boolean encrypt, byte[] data, boolean noPadding) {
        try {
            Cipher cipher = Cipher.getInstance(noPadding ? "AES/CBC/NoPadding" : "AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(protectingKey(context), "AES");
            if (encrypt) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data);
                byte[] out = new byte[16 + body.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(body, 0, out, 16, body.length);
                return new Object[] {0, out};
            }
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new Object[] {0, cipher.doFinal(data, 16, data.length - 16)};
        } catch (Exception e) {
            return new Object[] {-1, null};
        }
    }

    /**
     * The library's mode: version, whether attestation has passed, and whether the host's answers
     * reach the SDK protected by this library (0: they come in clear).
     */
    public byte[] getMode() {
        return new byte[] {1, (byte) (lastAttestation != 0 ? 1 : 0), 0};
    }

    private synchronized byte[] protectingKey(Context context) {
        if (protectingKey == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY, null);
            if (stored == null) {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                stored = android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP);
                prefs.edit().putString(KEY, stored).apply();
            }
            protectingKey = android.util.Base64.decode(stored, android.util.Base64.NO_WRAP);
        }
        return protectingKey;
    }
}
