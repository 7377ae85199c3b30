/*
 * Serializable equipment entry of name, type id and int type; setters store values directly,
 * without checks.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

public class EquipBean implements Serializable {
    private String sName;
    private String sTypeId;
    private int type;

    public void setType(int op) {
        type = op;
    }

    public int getType() {
        return type;
    }

    public void setTypeId(String op) {
        sTypeId = op;
    }

    public String getTypeId() {
        return sTypeId;
    }

    public void setName(String op) {
        sName = op;
    }

    public String getName() {
        return sName;
    }
}
