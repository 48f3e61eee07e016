package my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv;


public class PinVerificationDAO {
    private int pinVerificationType;
    public int getPinVerificationType() { return pinVerificationType; }
    private int pinVerificationTimeout;
    public int getPinVerificationTimeout() { return pinVerificationTimeout; }
    private int pinVerificationTryCounter;
    public int getPinVerificationTryCounter() { return pinVerificationTryCounter; }
    private boolean pinVerificationHadError;
    public boolean isPinVerificationHadError() { return pinVerificationHadError; }
    private String pinVerificationData;
    public String getPinVerificationData() { return pinVerificationData; }
    private String amountAuthorized;
    public String getAmountAuthorized() { return amountAuthorized; }
    private String cardHolderName;
    public String getCardHolderName() { return cardHolderName; }
    private String applicationLabel;
    public String getApplicationLabel() { return applicationLabel; }
    private String pan;
    public String getPan() { return pan; }
    private boolean bypassPinEnabled;
    public boolean isBypassPinEnabled() { return bypassPinEnabled; }
    public void setPinVerificationHadError(boolean pinVerificationHadError) { this.pinVerificationHadError = pinVerificationHadError; }
    public void setPinVerificationTimeout(int pinVerificationTimeout) { this.pinVerificationTimeout = pinVerificationTimeout; }
    public void setPinVerificationTryCounter(int pinVerificationTryCounter) { this.pinVerificationTryCounter = pinVerificationTryCounter; }
    public void setPinVerificationType(int pinVerificationType) { this.pinVerificationType = pinVerificationType; }
    public void setPan(String pan) { this.pan = pan; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
    public void setAmountAuthorized(String amountAuthorized) { this.amountAuthorized = amountAuthorized; }
    private String amountTip;
    public void setAmountTip(String amountTip) { this.amountTip = amountTip; }
    private String panToken;
    public void setPanToken(String panToken) { this.panToken = panToken; }
    private boolean wrongPIN;
    public void setWrongPIN(boolean wrongPIN) { this.wrongPIN = wrongPIN; }
    public String getPanToken() { return panToken; }
    public boolean isWrongPIN() { return wrongPIN; }
}
