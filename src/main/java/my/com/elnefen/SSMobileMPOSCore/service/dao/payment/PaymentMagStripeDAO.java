package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;

public class PaymentMagStripeDAO extends PaymentDAO {
    private boolean fallback;
    private String cvmType;
    private boolean rewardPointTrx;
    private boolean bypassPin;
    private String pinVerificationResponse;
    private String selectedMID;
    private String selectedTID;
    private String magstripeData;
    private boolean bizcardPayment;
    private String paymentDueDate;
    private String invoiceNumber;

    public boolean isFallback() { return fallback; }
    public void setFallback(boolean fallback) { this.fallback = fallback; }
    public void setCvmType(String cvmType) { this.cvmType = cvmType; }
    public void setRewardPointTrx(boolean rewardPointTrx) { this.rewardPointTrx = rewardPointTrx; }
    public void setBypassPin(boolean bypassPin) { this.bypassPin = bypassPin; }
    public void setPinVerificationResponse(String pinVerificationResponse) { this.pinVerificationResponse = pinVerificationResponse; }
    public void setSelectedMID(String selectedMID) { this.selectedMID = selectedMID; }
    public void setSelectedTID(String selectedTID) { this.selectedTID = selectedTID; }
    public String getMagstripeData() { return magstripeData; }
    public boolean isBizcardPayment() { return bizcardPayment; }
    public void setBizcardPayment(boolean bizcardPayment) { this.bizcardPayment = bizcardPayment; }
    public String getPaymentDueDate() { return paymentDueDate; }
    public String getInvoiceNumber() { return invoiceNumber; }
}
