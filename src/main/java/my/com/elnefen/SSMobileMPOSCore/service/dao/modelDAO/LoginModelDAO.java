package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class LoginModelDAO extends CoreServiceDAO {
    private boolean normalActivation;
    private String acceptanceId;
    private boolean confirmLogin;
    private String userPIN;
    private String newPIN;
    private String activationCode;
    private int loginMode;
    private String adminUserID;
    private String notificationToken;
    private String supportedCardSchemes;
    private String TID;
    private String MID;
    private boolean firstTimeLogin;
    private String countryCode;
    private String mobileNo;
    private String email;
    private String sendTo;

    public boolean isNormalActivation() { return normalActivation; }
    public void setAcceptanceId(String acceptanceId) { this.acceptanceId = acceptanceId; }
    public void setConfirmLogin(boolean confirmLogin) { this.confirmLogin = confirmLogin; }
    public String getUserPIN() { return userPIN; }
    public void setUserPIN(String userPIN) { this.userPIN = userPIN; }
    public String getNewPIN() { return newPIN; }
    public void setNewPIN(String newPIN) { this.newPIN = newPIN; }
    public String getActivationCode() { return activationCode; }
    public void setActivationCode(String activationCode) { this.activationCode = activationCode; }
    public void setLoginMode(int loginMode) { this.loginMode = loginMode; }
    public String getAdminUserID() { return adminUserID; }
    public void setAdminUserID(String adminUserID) { this.adminUserID = adminUserID; }
    public String getNotificationToken() { return notificationToken; }
    public void setNotificationToken(String notificationToken) { this.notificationToken = notificationToken; }
    public void setSupportedCardSchemes(String supportedCardSchemes) { this.supportedCardSchemes = supportedCardSchemes; }
    public void setTID(String TID) { this.TID = TID; }
    public void setMID(String MID) { this.MID = MID; }
    public void setFirstTimeLogin(boolean firstTimeLogin) { this.firstTimeLogin = firstTimeLogin; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public void setEmail(String email) { this.email = email; }
    public void setSendTo(String sendTo) { this.sendTo = sendTo; }
}
