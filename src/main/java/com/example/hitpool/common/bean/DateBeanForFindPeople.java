/*
 * Carries one person-search result, such as nickname, room, last activity, distance and favourite
 * ball type, and is Serializable. compareTo sorts ascending by iConnection first and by distance
 * second, so a lower connection value ranks earlier.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

/**
 * 找人返回数据
 */

public class DateBeanForFindPeople implements Serializable,Comparable<DateBeanForFindPeople>{

    private String u_name;//用户ID
    private String n_name;//昵称
    private String id;//用户ID
    private String msg;//个性签名
    private String memberImg;//头像
    private String sRoomName;//房间名称
    private String sPeriod;//赛段 （如：第19赛段）
    private String dtLastActiveTime;//最后活动时间
    /**
     * Secondary sort key, used by compareTo only when two connection values are equal.
     */
    private double dDistantce;//距离
    private String sMostPlayBallType;//最最打的球种
    private int iPointsOfBallType;//当前最打球种杆数
    /**
     * Primary sort key for compareTo.
     */
    private int iConnection;//关联度
    private String sRoomNo;//房间号
    /**
     * Exposed through getISum/setISum; the comparison never reads it.
     */
    private int iSum;

    public int getISum() {
        return iSum;
    }

    public void setISum(int iSum) {
        this.iSum = iSum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getN_name() {
        return n_name;
    }

    public void setN_name(String n_name) {
        this.n_name = n_name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public String getMemberImg() {
        return this.memberImg;
    }

    public void setRoomName(String sRoomName) {
        this.sRoomName = sRoomName;
    }

    public String getRoomName() {
        return this.sRoomName;
    }   

    public void setPeriod(String sPeriod) {
        this.sPeriod = sPeriod;
    }

    public String getPeriod() {
        return this.sPeriod;
    }

    public void setLastActiveTime(String dtLastActiveTime) {
        this.dtLastActiveTime = dtLastActiveTime;
    }

    public String getLastActiveTime() {
        return this.dtLastActiveTime;
    }

    public void setDistantce(double dDistantce) {
        this.dDistantce = dDistantce;
    }

    public double getDistantce() {
        return this.dDistantce;
    }

    public void setMostPlayBallType(String sMostPlayBallType) {
        this.sMostPlayBallType = sMostPlayBallType;
    }

    public String getMostPlayBallType() {
        return this.sMostPlayBallType;
    }

    public void setPointsOfBallType(int iPointsOfBallType) {
        this.iPointsOfBallType = iPointsOfBallType;
    }

    public int getPointsOfBallType() {
        return this.iPointsOfBallType;
    }

    public void setConnection(int iConnection) {
        this.iConnection = iConnection;
    }

    public int getConnection() {
        return this.iConnection;
    }

    @Override
    public int compareTo(DateBeanForFindPeople another) {
        // The initial -1 is always overwritten by one of the branches below.
        int i = -1;
        if (this.getConnection()<another.getConnection()){
            i =  -1;
        }else {
            if (this.getConnection()>another.getConnection()){
                i =  1;
            }else {
                // Example: both connections are 2 and distances are 1.5 and 3.0, so -1 is returned
                // and the nearer person sorts first.
                if (this.getDistantce()<another.getDistantce()){
                    i =  -1;
                }else {
                    // If either distance is NaN, both this test and the < test fail, so the result
                    // is 1 whichever bean is first.
                    if (this.getDistantce()==another.getDistantce()){
                        i =  0;
                    }else {
                        i =  1;
                    }
                }
            }
        }
        return i;
    }
}
