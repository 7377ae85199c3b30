/*
 * Carries a venue's location, name, match count and latest match time between Android components
 * as a Parcelable. writeToParcel and CREATOR handle the five fields in one fixed order: latitude,
 * lontitude, roomName, num, nearTime.
 */
package com.example.hitpool.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityHistoryBean implements Parcelable{
    private double latitude;// 纬度
    private double lontitude;// 经度
    private String roomName;//场馆名
    private int num;//比赛次数
    private String nearTime;//最后一次比赛时间

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLontitude() {
        return lontitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getNearTime() {
        return nearTime;
    }

    public void setNearTime(String nearTime) {
        this.nearTime = nearTime;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A parcel stores values without field names, so this order must match createFromParcel
     * exactly; swapping the two double writes would silently swap latitude and lontitude.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeDouble(latitude);
        dest.writeDouble(lontitude);
        dest.writeString(roomName);
        dest.writeInt(num);
        dest.writeString(nearTime);
    }

    public static final Parcelable.Creator<ActivityHistoryBean> CREATOR = new Parcelable.Creator<ActivityHistoryBean>() {
        public ActivityHistoryBean createFromParcel(Parcel source) {
            // Fields are assigned directly on a no-arg instance, bypassing the setters.
            ActivityHistoryBean activityHistoryBean = new ActivityHistoryBean();
            activityHistoryBean.latitude=source.readDouble();
            activityHistoryBean.lontitude=source.readDouble();
            activityHistoryBean.roomName=source.readString();
            activityHistoryBean.num=source.readInt();
            activityHistoryBean.nearTime=source.readString();
            return activityHistoryBean;
        }

        // Returns a typed array of nulls of the given length.
        public ActivityHistoryBean[] newArray(int size) {
            return new ActivityHistoryBean[size];
        }
    };
}
