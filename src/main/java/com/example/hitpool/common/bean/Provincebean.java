/*
 * Holds one province record as strings: a deletion flag, the province number and name, a district
 * number, a remark, create and update times, and the updater, with a getter and setter each and no
 * logic.
 */
package com.example.hitpool.common.bean;

public class Provincebean {
    /**
     * isDel is a string, not a boolean, and no values for it are defined here.
     */
    private String isDel;
    private String sProvinceNo;
    private String sProvinceName;
    private String sDistrictNo;
    private String sRemark;
    /**
     * Both dates are stored as unparsed strings.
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

    /**
     * Getter names keep the field's lowercase first letter, as in getsProvinceNo, so bean
     * introspection yields the property name sProvinceNo.
     */
    public String getsProvinceNo() {
        return sProvinceNo;
    }

    public void setsProvinceNo(String sProvinceNo) {
        this.sProvinceNo = sProvinceNo;
    }

    public String getsProvinceName() {
        return sProvinceName;
    }

    public void setsProvinceName(String sProvinceName) {
        this.sProvinceName = sProvinceName;
    }

    public String getsDistrictNo() {
        return sDistrictNo;
    }

    public void setsDistrictNo(String sDistrictNo) {
        this.sDistrictNo = sDistrictNo;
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
