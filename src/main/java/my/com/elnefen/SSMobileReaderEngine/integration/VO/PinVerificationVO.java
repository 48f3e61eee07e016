package my.com.elnefen.SSMobileReaderEngine.integration.VO;

public class PinVerificationVO {
    private String pan;
    public void setPan(String pan) { this.pan = pan; }
    private String cardHolderName;
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    private String applicationLabel;
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    private String amountAuthorized;
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    private String pinVerificationData;
    public String getPinVerificationData() { return pinVerificationData; }
    private int pinVerificationType;
    public int getPinVerificationType() { return pinVerificationType; }
    private int pinVerificationTryCounter;
    public int getPinVerificationTryCounter() { return pinVerificationTryCounter; }
    private boolean pinVerificationHadError;
    public boolean isPinVerificationHadError() { return pinVerificationHadError; }
    public void setPinVerificationType(int pinVerificationType) { this.pinVerificationType = pinVerificationType; }
    private int pinVerificationTimeout;
    public void setPinVerificationTimeout(int pinVerificationTimeout) { this.pinVerificationTimeout = pinVerificationTimeout; }
    public void setPinVerificationTryCounter(int pinVerificationTryCounter) { this.pinVerificationTryCounter = pinVerificationTryCounter; }
    public void setPinVerificationHadError(boolean pinVerificationHadError) { this.pinVerificationHadError = pinVerificationHadError; }
    public void setPinVerificationData(String pinVerificationData) { this.pinVerificationData = pinVerificationData; }
    public String getPan() { return pan; }
    public String getCardHolderName() { return cardHolderName; }
    public String getApplicationLabel() { return applicationLabel; }
    public String getAmountAuthorized() { return amountAuthorized; }
    private String panToken;
    public String getPanToken() { return panToken; }
    private boolean wrongPIN;
    public boolean isWrongPIN() { return wrongPIN; }
}
