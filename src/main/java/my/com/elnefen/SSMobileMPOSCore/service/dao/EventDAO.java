package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.HashMap;

public class EventDAO {
    private String serviceName;
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    private Long serviceTimestamp;
    public Long getServiceTimestamp() { return serviceTimestamp; }
    private Long timestamp = System.currentTimeMillis();
    public Long getTimestamp() { return timestamp; }
    private HashMap<String,String> data;
    public void setData(HashMap<String,String> data) { this.data = data; }
    private String code;
    public void setCode(String code) { this.code = code; }
    private String message;
    public void setMessage(String message) { this.message = message; }
    public void setServiceTimestamp(Long serviceTimestamp) { this.serviceTimestamp = serviceTimestamp; }
    private String userID;
    public void setUserID(String userID) { this.userID = userID; }
    private String referenceNo;
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    private String amount;
    public void setAmount(String amount) { this.amount = amount; }
    private int cardType;
    public void setCardType(int cardType) { this.cardType = cardType; }
    private String authCode;
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    private String maskedPAN;
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    private String transactionID;
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    private String cvmType;
    public void setCvmType(String cvmType) { this.cvmType = cvmType; }
    private String RRN;
    public void setRRN(String RRN) { this.RRN = RRN; }
}
