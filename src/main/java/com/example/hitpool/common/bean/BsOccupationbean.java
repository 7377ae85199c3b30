/*
 * Holds one occupation record with the same shape as the education bean: number, name, remark,
 * creation and update times, updater and deletion marker, all Strings. The accessors only store
 * and return values; nothing is converted or validated.
 */
package com.example.hitpool.common.bean;

public class BsOccupationbean {
    /**
     * Uses an upper-case NO suffix, so its accessors are getsOccupationNO and setsOccupationNO,
     * unlike sEducationNo in the education bean.
     */
    private String sOccupationNO;//编号
    private String sOccupationName;//名字
    private String sRemark;//备注
    private String dCreateDate;
    private String dUpdateDate;
    private String sUpdater;
    private String isDel;//是否删除

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getsOccupationNO() {
        return sOccupationNO;
    }

    public void setsOccupationNO(String sOccupationNO) {
        this.sOccupationNO = sOccupationNO;
    }

    public String getsOccupationName() {
        return sOccupationName;
    }

    public void setsOccupationName(String sOccupationName) {
        this.sOccupationName = sOccupationName;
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
