/*
 * Holds a reader type and a list of contactless CVM limits, both fixed by the constructor with no
 * setters. The list is stored as given, so later changes to the caller's list show through
 * getContactlessCVMLimitList.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.VO;

import java.util.List;
public class PaymentSettingsVO {
    private int readerType;
    private List<ContactlessCVMLimitVO> contactlessCVMLimitList;

    public PaymentSettingsVO(int readerType, List<ContactlessCVMLimitVO> contactlessCVMLimitList) {
        this.readerType = readerType;
        this.contactlessCVMLimitList = contactlessCVMLimitList;
    }

    public int getReaderType() { return readerType; }
    public List<ContactlessCVMLimitVO> getContactlessCVMLimitList() { return contactlessCVMLimitList; }
}
