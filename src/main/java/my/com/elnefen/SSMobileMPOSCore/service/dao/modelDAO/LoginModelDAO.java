/*
 * Holds the state of a login or activation exchange on top of the CoreServiceDAO fields: PIN and
 * code strings, identifiers, contact details, flags, and lists of terminal, currency, feature,
 * parameter, payment, surcharge and quick-amount settings. Scalar fields come first; each list or
 * map field is declared next to its own getter and setter further down. Every method is a one-line
 * accessor that stores or returns a value without checks or copies, so collections passed in or
 * handed out are the same objects the caller holds. Unset strings, lists and the map read as null,
 * booleans as false and the int as 0.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.SurchargeDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.QuickAmountDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentSettingsDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentMethodDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.ParameterDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;

import java.util.Map;

import java.util.List;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class LoginModelDAO extends CoreServiceDAO {
    private boolean normalActivation;
    private String acceptanceId;
    private boolean confirmLogin;
    /**
     * userPIN and newPIN are separate strings; setting newPIN leaves userPIN unchanged, so both
     * can hold values at once.
     */
    private String userPIN;
    private String newPIN;
    /**
     * Stored and returned as given; no format or length check is made on the code.
     */
    private String activationCode;
    /**
     * Primitive int, 0 until setLoginMode; the class attaches no meaning to its values.
     */
    private int loginMode;
    private String adminUserID;
    /**
     * Kept as a plain string and returned unchanged by getNotificationToken.
     */
    private String notificationToken;
    /**
     * Held as one string rather than a list, so any splitting into separate schemes is up to the
     * caller.
     */
    private String supportedCardSchemes;
    /**
     * TID and MID use upper-case field names, and their accessors follow as setTID, getTID, setMID
     * and getMID; renaming a field means renaming its pair of accessors too.
     */
    private String TID;
    private String MID;
    private boolean firstTimeLogin;
    /**
     * countryCode, mobileNo, email and sendTo are independent strings stored without validation;
     * setting one leaves the others null.
     */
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
    public String getTID() { return TID; }
    public void setMID(String MID) { this.MID = MID; }
    public String getMID() { return MID; }
    public void setFirstTimeLogin(boolean firstTimeLogin) { this.firstTimeLogin = firstTimeLogin; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public void setEmail(String email) { this.email = email; }
    public void setSendTo(String sendTo) { this.sendTo = sendTo; }
    /**
     * Each list field below is null, not empty, until its setter runs, so a caller iterating one
     * must check for null first.
     */
    private List<AppTerminalDAO> applicationList;
    /**
     * Returns the live list, so adding or removing entries through it changes this object's
     * contents.
     */
    public List<AppTerminalDAO> getApplicationList() { return applicationList; }
    public void setApplicationList(List<AppTerminalDAO> applicationList) { this.applicationList = applicationList; }
    /**
     * Plain strings; no currency code format is enforced here.
     */
    private List<String> currencyCodeList;
    public List<String> getCurrencyCodeList() { return currencyCodeList; }
    public void setCurrencyCodeList(List<String> currencyCodeList) { this.currencyCodeList = currencyCodeList; }
    /**
     * Feature names are kept as plain strings; the class doesn't check them against any set of
     * known values.
     */
    private List<String> featureList;
    public List<String> getFeatureList() { return featureList; }
    public void setFeatureList(List<String> featureList) { this.featureList = featureList; }
    /**
     * Entries are ParameterDAO code, value and name triples; the class doesn't check codes for
     * duplicates.
     */
    private List<ParameterDAO> parameterList;
    public List<ParameterDAO> getParameterList() { return parameterList; }
    public void setParameterList(List<ParameterDAO> parameterList) { this.parameterList = parameterList; }
    /**
     * Each PaymentMethodDAO heads a nesting of modes, QR types and QR modes, all reached through
     * this one list.
     */
    private List<PaymentMethodDAO> paymentMethodList;
    public List<PaymentMethodDAO> getPaymentMethodList() { return paymentMethodList; }
    public void setPaymentMethodList(List<PaymentMethodDAO> paymentMethodList) { this.paymentMethodList = paymentMethodList; }
    /**
     * A list of PaymentSettingsDAO entries, each with its own reader type and contactless limit
     * list.
     */
    private List<PaymentSettingsDAO> paymentSettingsList;
    public List<PaymentSettingsDAO> getPaymentSettingsList() { return paymentSettingsList; }
    public void setPaymentSettingsList(List<PaymentSettingsDAO> paymentSettingsList) { this.paymentSettingsList = paymentSettingsList; }
    /**
     * Each QuickAmountDAO pairs an amount string with a description; order is whatever the
     * setter's list holds.
     */
    private List<QuickAmountDAO> quickAmountList;
    public List<QuickAmountDAO> getQuickAmountList() { return quickAmountList; }
    public void setQuickAmountList(List<QuickAmountDAO> quickAmountList) { this.quickAmountList = quickAmountList; }
    /**
     * recurringMidList and serialNoList are separate string lists with no link between them in
     * this class.
     */
    private List<String> recurringMidList;
    public List<String> getRecurringMidList() { return recurringMidList; }
    public void setRecurringMidList(List<String> recurringMidList) { this.recurringMidList = recurringMidList; }
    private List<String> serialNoList;
    public List<String> getSerialNoList() { return serialNoList; }
    public void setSerialNoList(List<String> serialNoList) { this.serialNoList = serialNoList; }
    /**
     * Maps a device key to a Boolean, so a lookup of an absent key returns null, which differs
     * from a key mapped to false.
     */
    private Map<String, Boolean> supportedDeviceList;
    public Map<String, Boolean> getSupportedDeviceList() { return supportedDeviceList; }
    public void setSupportedDeviceList(Map<String, Boolean> supportedDeviceList) { this.supportedDeviceList = supportedDeviceList; }
    /**
     * Each SurchargeDAO ties an int card type to amount and percentage strings; nothing here
     * checks that card types are unique.
     */
    private List<SurchargeDAO> surchargeSettingList;
    public List<SurchargeDAO> getSurchargeSettingList() { return surchargeSettingList; }
    public void setSurchargeSettingList(List<SurchargeDAO> surchargeSettingList) { this.surchargeSettingList = surchargeSettingList; }
}
