/*
 * Pairs a list of ContactlessCVMLimitDAO entries with an int reader type, with a getter and a
 * setter for each.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.ArrayList;

public class PaymentSettingsDAO {
    /**
     * Declared as ArrayList rather than List, so both accessors need that concrete type.
     */
    private ArrayList<ContactlessCVMLimitDAO> contactlessCVMLimitDAOList;
    /**
     * 0 until set; no meaning is given to its values here.
     */
    private int readerType;

    public void setContactlessCVMLimitDAOList(ArrayList<ContactlessCVMLimitDAO> contactlessCVMLimitDAOList) { this.contactlessCVMLimitDAOList = contactlessCVMLimitDAOList; }
    public ArrayList<ContactlessCVMLimitDAO> getContactlessCVMLimitDAOList() { return contactlessCVMLimitDAOList; }
    public void setReaderType(int readerType) { this.readerType = readerType; }
    public int getReaderType() { return readerType; }
}
