/*
 * Holds one contact's name and mobile number as two private strings with getter and setter pairs;
 * both start null and nothing validates them.
 */
package com.example.hitpool.common.bean;

public class MobileContractsBean {
    private String sName;
    private String sMobile;

    public String getName() {
        return sName;
    }

    public void setName(String sName) {
        this.sName = sName;
    }

    public String getMobile() {
        return sMobile;
    }

    public void setMobile(String sMobile) {
        this.sMobile = sMobile;
    }
}
