package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class SendFormDAO {
    private String email;
    public String getEmail() { return email; }
    private String phone;
    public String getPhone() { return phone; }
    private String businessName;
    public String getBusinessName() { return businessName; }
    public void setEmail(String email) { this.email = email; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setBusinessName(String businessName) { this.businessName = businessName; }
}
