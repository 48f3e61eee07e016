package my.com.elnefen.SSMobileMPOSCore.service.dao;


public class ParameterDAO {
    private String paramCode;
    public void setParamCode(String paramCode) { this.paramCode = paramCode; }
    private String paramValue;
    public void setParamValue(String paramValue) { this.paramValue = paramValue; }
    private String paramName;
    public void setParamName(String paramName) { this.paramName = paramName; }
}
