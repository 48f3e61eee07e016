package my.com.elnefen.SSMobileReaderEngine.integration.VO;

import java.util.List;
public class PaymentSettingsVO {
    private int readerType;
    public int getReaderType() { return readerType; }
    private List<ContactlessCVMLimitVO> contactlessCVMLimitList;
    public List<ContactlessCVMLimitVO> getContactlessCVMLimitList() { return contactlessCVMLimitList; }
}
