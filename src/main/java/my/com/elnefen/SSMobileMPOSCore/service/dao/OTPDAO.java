/*
 * Adds one string field, otp, to the CoreServiceDAO fields, with a plain getter and setter.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class OTPDAO extends CoreServiceDAO {
    private String otp;

    public String getOtp() { return otp; }
    public void setOtp(String otp) { this.otp = otp; }
}
