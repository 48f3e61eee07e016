package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class SurchargeDAO {
    private int cardType;
    public void setCardType(int cardType) { this.cardType = cardType; }
    private String surchargeAmount;
    public void setSurchargeAmount(String surchargeAmount) { this.surchargeAmount = surchargeAmount; }
    private String surchargePercentage;
    public void setSurchargePercentage(String surchargePercentage) { this.surchargePercentage = surchargePercentage; }
}
