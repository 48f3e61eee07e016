package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class SendFormServiceDAO extends CoreServiceDAO {
    private String readerSerialNo;
    public String getReaderSerialNo() { return readerSerialNo; }
    private SendFormDAO sendFormDAO;
    public SendFormDAO getSendFormDAO() { return sendFormDAO; }
    public void setSendFormDAO(SendFormDAO sendFormDAO) { this.sendFormDAO = sendFormDAO; }
    public void setReaderSerialNo(String readerSerialNo) { this.readerSerialNo = readerSerialNo; }
}
