/*
 * Plain holder for one district record, with every column kept as a String, including the delete
 * flag and the create and update dates. Unlike most neighbouring beans, it is not Serializable.
 */
package com.example.hitpool.common.bean;

/**
 * 行政单位
 */

public class Districtbean {
    /**
     * Kept as text; no code here interprets its value, so callers compare the raw string.
     */
    private  String isDel;
    private String sDistrictNo;
    private String sDistrictName;
    private String sRemark;
    /**
     * The creation and update dates are stored as unparsed strings, so their format is whatever
     * the supplier sent.
     */
    private String dCreateDate;
    private String dUpdateDate;
    private String sUpdater;

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getsDistrictNo() {
        return sDistrictNo;
    }

    public void setsDistrictNo(String sDistrictNo) {
        this.sDistrictNo = sDistrictNo;
    }

    public String getsDistrictName() {
        return sDistrictName;
    }

    public void setsDistrictName(String sDistrictName) {
        this.sDistrictName = sDistrictName;
    }

    public String getsRemark() {
        return sRemark;
    }

    public void setsRemark(String sRemark) {
        this.sRemark = sRemark;
    }

    public String getdCreateDate() {
        return dCreateDate;
    }

    public void setdCreateDate(String dCreateDate) {
        this.dCreateDate = dCreateDate;
    }

    public String getdUpdateDate() {
        return dUpdateDate;
    }

    public void setdUpdateDate(String dUpdateDate) {
        this.dUpdateDate = dUpdateDate;
    }

    public String getsUpdater() {
        return sUpdater;
    }

    public void setsUpdater(String sUpdater) {
        this.sUpdater = sUpdater;
    }
}
