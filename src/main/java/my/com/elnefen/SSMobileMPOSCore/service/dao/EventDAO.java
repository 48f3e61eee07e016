/*
 * Records one event for the event log: the service name and time, a string map of data, and a code
 * and message. It also carries payment details such as user ID, reference, amount, card type, auth
 * code, masked PAN, transaction ID, CVM type and RRN. It is the element type of the event list the
 * user data handler stores.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.HashMap;

public class EventDAO {
    private String serviceName;
    private Long serviceTimestamp;
    /**
     * Set to the current epoch milliseconds when the object is made and never changed afterwards.
     * It marks creation time, unlike serviceTimestamp, which stays null until the caller sets it.
     */
    private Long timestamp = System.currentTimeMillis();
    private HashMap<String,String> data;
    private String code;
    private String message;
    private String userID;
    private String referenceNo;
    private String amount;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int cardType;
    private String authCode;
    private String maskedPAN;
    private String transactionID;
    private String cvmType;
    private String RRN;

    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public Long getServiceTimestamp() { return serviceTimestamp; }
    public void setServiceTimestamp(Long serviceTimestamp) { this.serviceTimestamp = serviceTimestamp; }
    public Long getTimestamp() { return timestamp; }
    public void setData(HashMap<String,String> data) { this.data = data; }
    public void setCode(String code) { this.code = code; }
    public void setMessage(String message) { this.message = message; }
    public void setUserID(String userID) { this.userID = userID; }
    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public void setMaskedPAN(String maskedPAN) { this.maskedPAN = maskedPAN; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }
    public void setCvmType(String cvmType) { this.cvmType = cvmType; }
    public void setRRN(String RRN) { this.RRN = RRN; }
}
