/*
 * Holds the settings of a recurring payment, which PaymentDAO keeps in its recurringPaymentDAO
 * field: recurringMid, frequency and duration, stored as unparsed strings that stay null until
 * set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

public class RecurringPaymentDAO {
    private String recurringMid;
    public String getRecurringMid() { return recurringMid; }
    public void setRecurringMid(String recurringMid) { this.recurringMid = recurringMid; }
    private String frequency;
    public String getFrequency() { return frequency; }
    public void setFrequency(String frequency) { this.frequency = frequency; }
    private String duration;
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
}
