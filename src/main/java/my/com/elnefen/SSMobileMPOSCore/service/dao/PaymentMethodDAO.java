/*
 * Top of the nesting formed here: a method holds PaymentModeDAO entries, each mode holds QRTypeDAO
 * entries, and each type holds QRModeDAO entries.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class PaymentMethodDAO {
    private String paymentMethodValue;
    private List<PaymentModeDAO> paymentModeList;

    public void setPaymentMethodValue(String paymentMethodValue) { this.paymentMethodValue = paymentMethodValue; }
    public void setPaymentModeList(List<PaymentModeDAO> paymentModeList) { this.paymentModeList = paymentModeList; }
}
