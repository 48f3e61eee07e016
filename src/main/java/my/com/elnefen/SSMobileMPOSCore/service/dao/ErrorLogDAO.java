/*
 * A CoreServiceDAO that carries a list of ErrorDAO entries, set only.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

import java.util.List;

public class ErrorLogDAO extends CoreServiceDAO {
    private List<ErrorDAO> errors;

    public void setErrors(List<ErrorDAO> errors) { this.errors = errors; }
}
