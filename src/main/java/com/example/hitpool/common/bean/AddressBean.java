/*
 * Holds a province, city and district each as a name and a number string, with plain getters and
 * setters. It is Serializable, so an instance can be written out whole by Java serialization.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

public class AddressBean implements Serializable{
    /**
     * All six fields start as null and stay so until their setter runs; nothing checks that a name
     * and a number belong together.
     */
    private String sDistrictName;
    private String sProvinceName;
    private String sCityName;
    private String sDistrictNo;
    private String sProvinceNo;
    private String sCityNo;

    public void setsDistrictName(String sDistrictName) {
        this.sDistrictName = sDistrictName;
    }

    public String getsDistrictName() {
        return sDistrictName;
    }

    public void setsProvinceName(String sProvinceName) {
        this.sProvinceName = sProvinceName;
    }

    public String getsProvinceName() {
        return sProvinceName;
    }

    public void setsCityName(String sCityName) {
        this.sCityName = sCityName;
    }

    public String getsCityName() {
        return sCityName;
    }

    public void setsDistrictNo(String sDistrictNo) {
        this.sDistrictNo = sDistrictNo;
    }

    public String getsDistrictNo() {
        return sDistrictNo;
    }

    public void setsProvinceNo(String sProvinceNo) {
        this.sProvinceNo = sProvinceNo;
    }

    public String getsProvinceNo() {
        return sProvinceNo;
    }

    public void setsCityNo(String sCityNo) {
        this.sCityNo = sCityNo;
    }

    public String getsCityNo() {
        return sCityNo;
    }


}
