/*
 * Holds one appointment entry's display strings plus two boolean flags, with getters and setters
 * that store and return values unchanged. Every value except isMy and isnChild_btn is a String, so
 * grades, times and counts arrive as text and are not parsed here. It implements neither
 * Serializable nor Parcelable, so it cannot be put into an Intent or Bundle as it stands.
 */
package com.example.hitpool.common.bean;

public class AppointBean {

    private String  nChild_img;
    private String nChild_grade;
    private String nChild_name;
    private String nChild_bz;//备注
    private String nChild_fk;
    private String nChild_type;
    private String nChild_time;
    private String nChild_add;
    /**
     * Kept as a String, so a caller that needs a number must parse it and handle non-numeric text
     * itself.
     */
    private String nChild_num;
    private boolean isMy;//是否是自己的预约
    /**
     * Starts as false; its accessors are isIsnChild_btn and setIsnChild_btn, the bean names formed
     * from the field name as it stands.
     */
    private boolean isnChild_btn;

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean isMy) {
        this.isMy = isMy;
    }

    public String getnChild_img() {
        return nChild_img;
    }

    public void setnChild_img(String nChild_img) {
        this.nChild_img = nChild_img;
    }

    public String getnChild_grade() {
        return nChild_grade;
    }

    public void setnChild_grade(String nChild_grade) {
        this.nChild_grade = nChild_grade;
    }

    public String getnChild_name() {
        return nChild_name;
    }

    public void setnChild_name(String nChild_name) {
        this.nChild_name = nChild_name;
    }

    public String getnChild_bz() {
        return nChild_bz;
    }

    public void setnChild_bz(String nChild_bz) {
        this.nChild_bz = nChild_bz;
    }

    public String getnChild_fk() {
        return nChild_fk;
    }

    public void setnChild_fk(String nChild_fk) {
        this.nChild_fk = nChild_fk;
    }

    public String getnChild_type() {
        return nChild_type;
    }

    public void setnChild_type(String nChild_type) {
        this.nChild_type = nChild_type;
    }

    public String getnChild_time() {
        return nChild_time;
    }

    public void setnChild_time(String nChild_time) {
        this.nChild_time = nChild_time;
    }

    public String getnChild_add() {
        return nChild_add;
    }

    public void setnChild_add(String nChild_add) {
        this.nChild_add = nChild_add;
    }

    public String getnChild_num() {
        return nChild_num;
    }

    public void setnChild_num(String nChild_num) {
        this.nChild_num = nChild_num;
    }

    public boolean isIsnChild_btn() {
        return isnChild_btn;
    }

    public void setIsnChild_btn(boolean isnChild_btn) {
        this.isnChild_btn = isnChild_btn;
    }
}
