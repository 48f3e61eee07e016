package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;

public class PaymentMagStripeDAO extends PaymentDAO {
    private boolean fallback;
    public void setFallback(boolean fallback) { this.fallback = fallback; }
    private String cvmType;
    public void setCvmType(String cvmType) { this.cvmType = cvmType; }
    private boolean rewardPointTrx;
    public void setRewardPointTrx(boolean rewardPointTrx) { this.rewardPointTrx = rewardPointTrx; }
    private boolean bypassPin;
    public void setBypassPin(boolean bypassPin) { this.bypassPin = bypassPin; }
    private String pinVerificationResponse;
    public void setPinVerificationResponse(String pinVerificationResponse) { this.pinVerificationResponse = pinVerificationResponse; }
    private String selectedMID;
    public void setSelectedMID(String selectedMID) { this.selectedMID = selectedMID; }
    private String selectedTID;
    public void setSelectedTID(String selectedTID) { this.selectedTID = selectedTID; }
    private String magstripeData;
    public String getMagstripeData() { return magstripeData; }
    private boolean bizcardPayment;
    public boolean isBizcardPayment() { return bizcardPayment; }
    public boolean isFallback() { return fallback; }
    private String paymentDueDate;
    public String getPaymentDueDate() { return paymentDueDate; }
    private String invoiceNumber;
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setBizcardPayment(boolean bizcardPayment) { this.bizcardPayment = bizcardPayment; }
}
