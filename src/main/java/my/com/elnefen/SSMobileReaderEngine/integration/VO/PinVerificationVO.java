/*
 * Holds the card and PIN-entry details for one PIN verification, the object
 * IPINPadMethod.processDoPinVerification takes together with a plaintext flag and a pin
 * verification event. It is a plain mutable holder: no setter checks or converts its value, and an
 * unset string reads as null.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class PinVerificationVO {
    private String pan;
    private String cardHolderName;
    private String applicationLabel;
    /**
     * The amount is kept as a string exactly as set; nothing here parses, formats or validates it.
     */
    private String amountAuthorized;
    private String pinVerificationData;
    private int pinVerificationType;
    /**
     * A primitive int, so it reads 0 until set; nothing in this class counts it down or limits its
     * range.
     */
    private int pinVerificationTryCounter;
    /**
     * Reads false until setPinVerificationHadError(true) is called, and nothing here clears it
     * again.
     */
    private boolean pinVerificationHadError;
    private int pinVerificationTimeout;
    private String panToken;
    private boolean wrongPIN;

    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public String getCardHolderName() { return cardHolderName; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getApplicationLabel() { return applicationLabel; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public String getAmountAuthorized() { return amountAuthorized; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    public String getPinVerificationData() { return pinVerificationData; }
    public void setPinVerificationData(String pinVerificationData) { this.pinVerificationData = pinVerificationData; }
    public int getPinVerificationType() { return pinVerificationType; }
    public void setPinVerificationType(int pinVerificationType) { this.pinVerificationType = pinVerificationType; }
    public int getPinVerificationTryCounter() { return pinVerificationTryCounter; }
    public void setPinVerificationTryCounter(int pinVerificationTryCounter) { this.pinVerificationTryCounter = pinVerificationTryCounter; }
    public boolean isPinVerificationHadError() { return pinVerificationHadError; }
    public void setPinVerificationHadError(boolean pinVerificationHadError) { this.pinVerificationHadError = pinVerificationHadError; }
    public void setPinVerificationTimeout(int pinVerificationTimeout) { this.pinVerificationTimeout = pinVerificationTimeout; }
    public String getPanToken() { return panToken; }
    public boolean isWrongPIN() { return wrongPIN; }
}
