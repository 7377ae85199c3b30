/*
 * Serializable pair of an int option and a dynamic-item id string, with plain accessors.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

public class DynamicZang implements Serializable {

    private int option;
    private String dynId;

    public void setOption(int op) {
        option = op;
    }

    public int getOption() {
        return option;
    }

    public void setDynId(String op) {
        dynId = op;
    }

    public String getDynId() {
        return dynId;
    }
}
