/*
 * Holds one friend-list entry and is Serializable. compareTo orders entries by their numeric ranks
 * string, in ascending order, with rank -1 pushed to the end. equals and hashCode use only u_name.
 * As a result, two friends with the same rank compare as 0 yet are not equal, and a HashSet keeps
 * one entry per u_name.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

/**
 * 好友实体类
 */
public class FriendsBean implements Serializable,Comparable<FriendsBean>{
    private String u_name;//用户ID
    private String f_nick;//昵称备注名
    private String f_pic;//头像
    private String f_sex;//性别
    private String id;
    private String sortKey;
    private String f_bz;//备注
    private String isBlack;
    private String integral;
    private int state;
    private boolean isSelect;
    private String isOnline;
    private int headImg;
    private String distance;
    private String signature;//个人签名
    private String ballType;//喜爱球种
    /**
     * Must hold an integer string for sorting, since compareTo parses it with Integer.parseInt.
     */
    private String ranks;//列表默认排序id

    public String getRanks() {
        return ranks;
    }
    public void setRanks(String ranks) {
        this.ranks = ranks;
    }


    /**
     * Set and read through setConnect/getConnect; neither the ordering nor equality uses it.
     */
    private int iConnect;
    public String getBallType() {
        return ballType;
    }

    public void setBallType(String ballType) {
        this.ballType = ballType;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getHeadImg() {
        return headImg;
    }

    public void setHeadImg(int headImg) {
        this.headImg = headImg;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getF_bz() {
        return f_bz;
    }

    public void setF_bz(String f_bz) {
        this.f_bz = f_bz;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getF_nick() {
        return f_nick;
    }

    public void setF_nick(String f_nick) {
        this.f_nick = f_nick;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }


    public String getF_pic() {
        return f_pic;
    }

    public void setF_pic(String f_pic) {
        this.f_pic = f_pic;
    }

    public String getF_sex() {
        return f_sex;
    }

    public void setF_sex(String f_sex) {
        this.f_sex = f_sex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setConnect(int iConnect) {
        this.iConnect = iConnect;
    }

    public int getConnect() {
        return this.iConnect;
    }




    @Override
    public int compareTo(FriendsBean bean) {
        int i=0;
        // A null or non-numeric ranks value throws NumberFormatException here, and the exception
        // is not caught, so the sort call fails.
        int irank = Integer.parseInt(getRanks());
        int brank = Integer.parseInt(bean.getRanks());
        // 排序id为-1的排在最后
        if ((irank==-1)){
            // When both ranks are -1, the two beans compare as equal.
            i = (brank==-1) ? 0 : 1;
        }else {
            // Only this bean has a real rank, so it goes first.
            if ((brank==-1)){
                i=-1;
            }else {
                // Example: ranks "3", "-1" and "1" sort to 1, 3, -1.
                if (irank<brank){
                    i = -1;
                }else if (irank==brank){
                    i = 0;
                }else {
                    i = 1;
                }
            }
        }
        return i;
    }

    @Override
    public boolean equals(Object a) {
        if (this==a)
            return true;

        if (a==null)
            return false;

        // instanceof also accepts subclasses of FriendsBean.
        if (!(a instanceof FriendsBean))
            return false;

        // Identity is the user ID alone, so nickname, remark and state play no part in equality.
        return getU_name().equals(((FriendsBean) a).getU_name());
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, and maps a null name to 0, so equal beans
        // share a hash.
        return u_name == null ? 0 : u_name.hashCode();
    }
}
