/*
 * Lists alignment options, each carrying an integer code that getValue exposes.
 */
package com.galnolix.printerkitdata.base;

public enum Align {
    /**
     * 无
     */
    NONE(0),
    /**
     * 左对齐
     */
    LEFT(1),
    /**
     * 居中对齐
     */
    CENTER(2),
    /**
     * 右对齐
     */
    RIGHT(3);
    public int value;

    Align(int value) {
        this.value = value;
    }

    /**
     * Returns the fixed code for the option, for example 2 for CENTER, counting up in declaration
     * order from NONE at 0.
     */
    public int getValue() {
        return value;
    }


}
