package my.com.elnefen.ssmpossdk.transaction;

import android.app.Activity;

/**
 * The SDK's card transactions. Results come to TransactionEvents.onTransactionResult: 0 when the
 * request succeeded, 7005 when it failed (the outcome then carries the status code and message).
 * UI events: 0x47 present the card, 0x48 card detected, 0x17 card read, 0x18 card read failed,
 * 0x49 authorising, 0x46 the cardholder's signature is wanted.
 */
public interface MPOSTransaction {

    int RESULT_SUCCESS = 0;
    int RESULT_FAILED = 7005;

    int UI_EVENT_CARD_READ = 0x17;
    int UI_EVENT_CARD_READ_FAILED = 0x18;
    int UI_EVENT_SIGNATURE_REQUIRED = 0x46;
    int UI_EVENT_PRESENT_CARD = 0x47;
    int UI_EVENT_CARD_DETECTED = 0x48;
    int UI_EVENT_AUTHORISING = 0x49;

    interface TransactionEvents {
        void onTransactionResult(int result, MPOSTransactionOutcome transactionOutcome);

        void onTransactionUIEvent(int event);
    }

    /** A card payment of the params' amount under its reference number. */
    void startTransaction(Activity activity, MPOSTransactionParams params, TransactionEvents events);

    /** Logs the user in again and renews the session. */
    void refreshToken(Activity activity, TransactionEvents events);

    /** Stops the running transaction. */
    void abortTransaction();

    /** Uploads the signature of the last payment that asked for one. */
    void uploadSignature(MPOSTransactionParams params);

    /** Refunds the params' amount of the transaction with the params' transaction ID. */
    void refundTransaction(Activity activity, MPOSTransactionParams params, TransactionEvents events);

    /** Voids the transaction with the params' transaction ID. */
    void voidTransaction(Activity activity, MPOSTransactionParams params, TransactionEvents events);

    /** Settles the card transactions of the open batch. */
    void performSettlement(Activity activity, TransactionEvents events);

    /** Looks up the status of the transaction with the params' transaction ID. */
    void getTransactionStatus(Activity activity, MPOSTransactionParams params, TransactionEvents events);
}
