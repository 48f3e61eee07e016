/*
 * Adds one string, pkXML, to the CoreServiceDAO fields, stored and returned as given with no XML
 * parsing here.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.model;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class InitModelDAO extends CoreServiceDAO {
    private String pkXML;

    public String getPkXML() { return pkXML; }
    public void setPkXML(String pkXML) { this.pkXML = pkXML; }
}
