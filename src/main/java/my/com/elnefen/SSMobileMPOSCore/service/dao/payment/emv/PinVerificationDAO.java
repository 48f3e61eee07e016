/*
 * Carries the state of a PIN entry step, which PaymentDAO holds in its pinVerification field. It
 * keeps the type, timeout and try counter as ints, an error flag and a wrongPIN flag, the entered
 * data, and strings for the authorized amount, tip, cardholder name, application label, PAN and
 * PAN token.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv;

public class PinVerificationDAO {
    /**
     * The three ints read 0 until set, so a try counter of 0 looks the same as one that was never
     * assigned.
     */
    private int pinVerificationType;
    private int pinVerificationTimeout;
    private int pinVerificationTryCounter;
    /**
     * pinVerificationHadError and wrongPIN are separate flags; setting one leaves the other
     * unchanged.
     */
    private boolean pinVerificationHadError;
    private String pinVerificationData;
    private String amountAuthorized;
    private String cardHolderName;
    private String applicationLabel;
    /**
     * pan and panToken are independent strings; setting one does not derive or clear the other.
     */
    private String pan;
    private boolean bypassPinEnabled;
    /**
     * Separate from PaymentDAO's amountTip; a tip set there is not seen here unless a caller
     * copies it.
     */
    private String amountTip;
    private String panToken;
    private boolean wrongPIN;

    public int getPinVerificationType() { return pinVerificationType; }
    public void setPinVerificationType(int pinVerificationType) { this.pinVerificationType = pinVerificationType; }
    public int getPinVerificationTimeout() { return pinVerificationTimeout; }
    public void setPinVerificationTimeout(int pinVerificationTimeout) { this.pinVerificationTimeout = pinVerificationTimeout; }
    public int getPinVerificationTryCounter() { return pinVerificationTryCounter; }
    public void setPinVerificationTryCounter(int pinVerificationTryCounter) { this.pinVerificationTryCounter = pinVerificationTryCounter; }
    public boolean isPinVerificationHadError() { return pinVerificationHadError; }
    public void setPinVerificationHadError(boolean pinVerificationHadError) { this.pinVerificationHadError = pinVerificationHadError; }
    public String getPinVerificationData() { return pinVerificationData; }
    public String getAmountAuthorized() { return amountAuthorized; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    public String getCardHolderName() { return cardHolderName; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getApplicationLabel() { return applicationLabel; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public boolean isBypassPinEnabled() { return bypassPinEnabled; }
    public void setAmountTip(String amountTip) { this.amountTip = amountTip; }
    public void setPanToken(String panToken) { this.panToken = panToken; }
    public void setWrongPIN(boolean wrongPIN) { this.wrongPIN = wrongPIN; }
    public String getPanToken() { return panToken; }
    public boolean isWrongPIN() { return wrongPIN; }
}
