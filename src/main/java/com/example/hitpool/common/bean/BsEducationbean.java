/*
 * Holds one education-level record, with its number, name, remark, creation and update times,
 * updater and deletion marker, all as Strings. The getters and setters copy values in and out
 * without parsing or checks, so dates stay in whatever text form they were given.
 */
package com.example.hitpool.common.bean;

public class BsEducationbean {
    private String sEducationNo;//编号
    private String sEducationName;//名字
    private String sRemark;//备注
    private String dCreateDate;
    private String dUpdateDate;
    private String sUpdater;
    /**
     * A String, not a boolean; nothing here interprets it, so callers compare it against the
     * marker values used by the data source.
     */
    private String isDel;//是否删除

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getsEducationNo() {
        return sEducationNo;
    }

    public void setsEducationNo(String sEducationNo) {
        this.sEducationNo = sEducationNo;
    }

    public String getsEducationName() {
        return sEducationName;
    }

    public void setsEducationName(String sEducationName) {
        this.sEducationName = sEducationName;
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
