/*
 * Holds a friend-search profile and implements Parcelable so it can travel between Android
 * components. writeToParcel writes exactly eighteen string fields in a fixed order, and CREATOR
 * reads them back in that same order into a fresh instance. The fields it skips are msg, del,
 * sDate, isReader, isDs, lineType, iOnline, iPlay and main_club. After a parcel round trip these
 * come back as null, 0 or false. All other state is set through ordinary accessors.
 */
package com.example.hitpool.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FindFriendBean implements Parcelable {
    private String msg;//个性签名
    private String  grade;//等级
    private String  integral;//积分
    private String spic;
    private String smemberno;
    private String scityno;
    private String snickname;
    private String sBS;
    private String del;
    private String sDate;
    private String isReader;
    /**
     * Per its comment, "1" marks a system user; the value is passed through as text and only
     * parcelled, never tested here.
     */
    private String isSys;//是否是系统用户 1是
    private String sAddress;
    private String ssex;
    private String ssignature;//个人简介
    private boolean isDs;//是否隐身
    private String ballType;//喜爱球种
    private int lineType;//在线类型

    /**
     * These six strings travel through the parcel straight after isSys, in the order S, E, N for
     * integral and then for grade.
     */
    private String SIntegral;
    private String EIntegral;
    private String NIntegral;

    private String SGrade;
    private String EGrade;
    private String NGrade;
    private String main_club;

    /**
     * Parcelable requires this static field; its reads must match writeToParcel one for one,
     * because a Parcel has no field names and an added or reordered field shifts every later
     * value.
     */
    public static final Creator<FindFriendBean> CREATOR = new Creator<FindFriendBean>() {
        @Override
        public FindFriendBean createFromParcel(Parcel source) {
            // Uses the implicit no-arg constructor; the nested creator may assign the private
            // fields directly because it is inside the class.
            FindFriendBean findFriendBean = new FindFriendBean();
            findFriendBean.spic = source.readString();
            findFriendBean.smemberno = source.readString();
            findFriendBean.scityno = source.readString();
            findFriendBean.snickname = source.readString();
            findFriendBean.sBS = source.readString();
            findFriendBean.ssex = source.readString();
            findFriendBean.ssignature = source.readString();
            findFriendBean.sAddress = source.readString();
            findFriendBean.ballType = source.readString();
            findFriendBean.grade = source.readString();
            findFriendBean.integral = source.readString();
            findFriendBean.isSys = source.readString();
            findFriendBean.SIntegral = source.readString();
            findFriendBean.EIntegral = source.readString();
            findFriendBean.NIntegral = source.readString();
            findFriendBean.SGrade = source.readString();
            findFriendBean.EGrade = source.readString();
            findFriendBean.NGrade = source.readString();
            return findFriendBean;
        }

        @Override
        public FindFriendBean[] newArray(int size) {
            return new FindFriendBean[size];
        }
    };

    public String getMain_club() {
        return main_club;
    }

    public void setMain_club(String main_club) {
        this.main_club = main_club;
    }

    public String getSIntegral() {
        return SIntegral;
    }

    public void setSIntegral(String SIntegral) {
        this.SIntegral = SIntegral;
    }

    public String getEIntegral() {
        return EIntegral;
    }

    public void setEIntegral(String EIntegral) {
        this.EIntegral = EIntegral;
    }

    public String getNIntegral() {
        return NIntegral;
    }

    public void setNIntegral(String NIntegral) {
        this.NIntegral = NIntegral;
    }

    public String getSGrade() {
        return SGrade;
    }

    public void setSGrade(String SGrade) {
        this.SGrade = SGrade;
    }

    public String getEGrade() {
        return EGrade;
    }

    public void setEGrade(String EGrade) {
        this.EGrade = EGrade;
    }

    public String getNGrade() {
        return NGrade;
    }

    public void setNGrade(String NGrade) {
        this.NGrade = NGrade;
    }
    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public boolean isDs() {
        return isDs;
    }

    public void setDs(boolean ds) {
        isDs = ds;
    }

    /**
     * A separate int from lineType; neither is written to the parcel.
     */
    private int iOnline;

    public int getiOnline() {
        return iOnline;
    }

    public void setiOnline(int iOnline) {
        this.iOnline = iOnline;
    }

    private int iPlay;//在玩状态（0、未玩 1、欲玩 2、开台 4、 进行中 ）

    public int getiPlay() {
        return iPlay;
    }

    public void setiPlay(int iPlay) {
        this.iPlay = iPlay;
    }

    public String getBallType() {
        return ballType;
    }

    public void setBallType(String ballType) {
        this.ballType = ballType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getsBS() {
        return sBS;
    }

    public void setsBS(String sBS) {
        this.sBS = sBS;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String getIsReader() {
        return isReader;
    }

    public void setIsReader(String isReader) {
        this.isReader = isReader;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public String getSmemberno() {
        return smemberno;
    }

    public void setSmemberno(String smemberno) {
        this.smemberno = smemberno;
    }

    public String getScityno() {
        return scityno;
    }

    public void setScityno(String scityno) {
        this.scityno = scityno;
    }

    public String getSnickname() {
        return snickname;
    }

    public void setSnickname(String snickname) {
        this.snickname = snickname;
    }

    public String getSsex() {
        return ssex;
    }

    public void setSsex(String ssex) {
        this.ssex = ssex;
    }

    public String getSsignature() {
        return ssignature;
    }

    public void setSsignature(String ssignature) {
        this.ssignature = ssignature;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.spic);
        parcel.writeString(this.smemberno);
        parcel.writeString(this.scityno);
        parcel.writeString(this.snickname);
        parcel.writeString(this.sBS);
        parcel.writeString(this.ssex);
        parcel.writeString(this.ssignature);
        parcel.writeString(this.sAddress);
        parcel.writeString(this.ballType);
        parcel.writeString(this.grade);
        parcel.writeString(this.integral);
        parcel.writeString(this.isSys);
        parcel.writeString(this.SIntegral);
        parcel.writeString(this.EIntegral);
        parcel.writeString(this.NIntegral);
        parcel.writeString(this.SGrade);
        parcel.writeString(this.EGrade);
        parcel.writeString(this.NGrade);
    }
}
