package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class SendFormServiceDAO extends CoreServiceDAO {
    private SendFormDAO sendFormDAO;
    public SendFormDAO getSendFormDAO() { return sendFormDAO; }
    public void setSendFormDAO(SendFormDAO sendFormDAO) { this.sendFormDAO = sendFormDAO; }
    private int readerType;
    public int getReaderType() { return readerType; }
    public void setReaderType(int readerType) { this.readerType = readerType; }
}
