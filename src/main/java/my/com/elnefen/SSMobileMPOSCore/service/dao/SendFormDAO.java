/*
 * Holds an email, a phone number and a business name as plain strings; none is checked for format
 * here, and each is null until set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class SendFormDAO {
    private String email;
    private String phone;
    private String businessName;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getBusinessName() { return businessName; }
    public void setBusinessName(String businessName) { this.businessName = businessName; }
}
