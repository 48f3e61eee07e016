/*
 * Carries the figures of an instant rebate: gross amount, net amount, discount and rounding
 * adjustment.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;

public class InstantRebateDAO {
    private String amount;
    private String amountNet;
    private String amountDiscount;
    /**
     * All four values are unparsed strings that stay null until set, and this class does no
     * arithmetic among them.
     */
    private String roundingAdjustment;

    public void setAmount(String amount) { this.amount = amount; }
    public void setAmountNet(String amountNet) { this.amountNet = amountNet; }
    public void setAmountDiscount(String amountDiscount) { this.amountDiscount = amountDiscount; }
    public void setRoundingAdjustment(String roundingAdjustment) { this.roundingAdjustment = roundingAdjustment; }
}
