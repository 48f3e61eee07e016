/*
 * Holds one surcharge setting: an int card type with amount and percentage strings, so nothing
 * here computes one from the other.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class SurchargeDAO {
    private int cardType;
    private String surchargeAmount;
    private String surchargePercentage;

    public void setCardType(int cardType) { this.cardType = cardType; }
    public void setSurchargeAmount(String surchargeAmount) { this.surchargeAmount = surchargeAmount; }
    public void setSurchargePercentage(String surchargePercentage) { this.surchargePercentage = surchargePercentage; }
}
