package my.com.elnefen.ssfasstapsdk.pog;

import android.content.Intent;

/** Stand-in (see SSFasstapSDK): what the user can do to let a failed attestation pass. */
public final class RecoverableAction {

    private final Intent intent;
    private final boolean includePackage;
    private final String message;
    private final int errorCode;
    private final String action;
    private final String messageKey;

    RecoverableAction(Intent intent, boolean includePackage, String message, int errorCode, String action, String messageKey) {
        this.intent = intent;
        this.includePackage = includePackage;
        this.message = message;
        this.errorCode = errorCode;
        this.action = action;
        this.messageKey = messageKey;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isIncludePackage() {
        return includePackage;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAction() {
        return action;
    }

    public String getMessageKey() {
        return messageKey;
    }
}
