/*
 * Holds one parameter as three strings, a code, a value and a name, each stored by its setter
 * without validation and null until set.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class ParameterDAO {
    private String paramCode;
    private String paramValue;
    private String paramName;

    public void setParamCode(String paramCode) { this.paramCode = paramCode; }
    public void setParamValue(String paramValue) { this.paramValue = paramValue; }
    public void setParamName(String paramName) { this.paramName = paramName; }
}
