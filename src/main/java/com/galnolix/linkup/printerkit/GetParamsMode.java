/*
 * Carries one function type string as a network mode value, read and written through a plain
 * getter and setter.
 */
package com.galnolix.linkup.printerkit;

import app.printer.NetworkMode;

public class GetParamsMode implements NetworkMode {

    public String functionType;

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }


}
