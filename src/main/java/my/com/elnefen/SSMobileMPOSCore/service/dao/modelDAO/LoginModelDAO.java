package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;


public class LoginModelDAO extends CoreServiceDAO {
    private boolean normalActivation;
    public boolean isNormalActivation() { return normalActivation; }
    private String acceptanceId;
    public void setAcceptanceId(String acceptanceId) { this.acceptanceId = acceptanceId; }
    private boolean confirmLogin;
    public void setConfirmLogin(boolean confirmLogin) { this.confirmLogin = confirmLogin; }
    private String userPIN;
    public String getUserPIN() { return userPIN; }
    private String newPIN;
    public String getNewPIN() { return newPIN; }
    private String activationCode;
    public String getActivationCode() { return activationCode; }
    private int loginMode;
    public void setLoginMode(int loginMode) { this.loginMode = loginMode; }
    private String adminUserID;
    public String getAdminUserID() { return adminUserID; }
    public void setUserPIN(String userPIN) { this.userPIN = userPIN; }
    public void setNewPIN(String newPIN) { this.newPIN = newPIN; }
    public void setActivationCode(String activationCode) { this.activationCode = activationCode; }
    private String notificationToken;
    public String getNotificationToken() { return notificationToken; }
    private String supportedCardSchemes;
    public void setSupportedCardSchemes(String supportedCardSchemes) { this.supportedCardSchemes = supportedCardSchemes; }
    private String TID;
    public void setTID(String TID) { this.TID = TID; }
    private String MID;
    public void setMID(String MID) { this.MID = MID; }
    private boolean firstTimeLogin;
    public void setFirstTimeLogin(boolean firstTimeLogin) { this.firstTimeLogin = firstTimeLogin; }
    private String countryCode;
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    private String mobileNo;
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    private String email;
    public void setEmail(String email) { this.email = email; }
    private String sendTo;
    public void setSendTo(String sendTo) { this.sendTo = sendTo; }
    public void setNotificationToken(String notificationToken) { this.notificationToken = notificationToken; }
    public void setAdminUserID(String adminUserID) { this.adminUserID = adminUserID; }
}
