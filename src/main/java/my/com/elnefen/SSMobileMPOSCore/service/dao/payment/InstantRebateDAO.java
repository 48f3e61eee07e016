package my.com.elnefen.SSMobileMPOSCore.service.dao.payment;


public class InstantRebateDAO {
    private String amount;
    public void setAmount(String amount) { this.amount = amount; }
    private String amountNet;
    public void setAmountNet(String amountNet) { this.amountNet = amountNet; }
    private String amountDiscount;
    public void setAmountDiscount(String amountDiscount) { this.amountDiscount = amountDiscount; }
    private String roundingAdjustment;
    public void setRoundingAdjustment(String roundingAdjustment) { this.roundingAdjustment = roundingAdjustment; }
}
