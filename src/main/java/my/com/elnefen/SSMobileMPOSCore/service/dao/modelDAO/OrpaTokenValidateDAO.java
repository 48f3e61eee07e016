/*
 * Adds two strings, cpcOrpaToken and atc, to the CoreServiceDAO fields, each stored by its setter
 * without checks and null until set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;

public class OrpaTokenValidateDAO extends CoreServiceDAO {
    private String cpcOrpaToken;
    private String atc;

    public void setCpcOrpaToken(String cpcOrpaToken) { this.cpcOrpaToken = cpcOrpaToken; }
    public void setAtc(String atc) { this.atc = atc; }
}
