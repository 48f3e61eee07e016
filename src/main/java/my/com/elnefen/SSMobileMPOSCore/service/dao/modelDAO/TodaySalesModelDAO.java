/*
 * Adds a total amount, kept as a string, to the CoreServiceDAO fields, so no arithmetic or
 * rounding happens here.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class TodaySalesModelDAO extends CoreServiceDAO {
    private String totalAmount;

    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
