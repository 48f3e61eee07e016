/*
 * Keeps one recoverable action's intent, whether its package is included, its message and message
 * key, its error code and its action string, all fixed when it is constructed.
 */
package my.com.elnefen.ssfasstapwrapper;

import android.content.Intent;

/** What the user can do to let a failed attestation pass. */
public class WrapperRecoverableAction {
    private final Intent intent;
    private final boolean includePackage;
    private final String message;
    private final int errorCode;
    private final String action;
    private final String messageKey;

    public WrapperRecoverableAction(Intent intent, boolean includePackage, String message, int errorCode, String action, String messageKey) {
        this.intent = intent;
        this.includePackage = includePackage;
        this.message = message;
        this.errorCode = errorCode;
        this.action = action;
        this.messageKey = messageKey;
    }
}
