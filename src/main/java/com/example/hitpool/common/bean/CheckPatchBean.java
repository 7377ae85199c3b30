/*
 * Describes one available patch: version text, change details, download location, update time, a
 * check flag and an APK version, all Strings. It moves between Android components as a Parcelable,
 * and writeToParcel and CREATOR handle the six fields in the same order. compareTo orders patches
 * by updateDate parsed as yyyy-MM-dd HH:mm:ss, ascending, so sorting puts the oldest update first
 * and the newest last.
 */
package com.example.hitpool.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CheckPatchBean implements Parcelable, Comparable<CheckPatchBean> {
    private String version;// 版本号说明
    private String details;// 更新内容
    private String downloadIP;// android更新路径
    private String updateDate;// 更新时间
    private String isCheck;// 是否校验
    private String apkVersion;// apk版本号

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDownloadIP() {
        return downloadIP;
    }

    public void setDownloadIP(String downloadIP) {
        this.downloadIP = downloadIP;
    }

    public String getAPKVersion() {
        return apkVersion;
    }

    public void setAPKVersion(String value) {
        apkVersion = value;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order createFromParcel reads them; a new field must go in the same
     * position in both, or every later field is read one place off.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(version);
        dest.writeString(details);
        dest.writeString(downloadIP);
        dest.writeString(updateDate);
        dest.writeString(isCheck);
        dest.writeString(apkVersion);
    }

    public static final Parcelable.Creator<CheckPatchBean> CREATOR = new Parcelable.Creator<CheckPatchBean>() {
        public CheckPatchBean createFromParcel(Parcel source) {
            CheckPatchBean checkUpdateBean = new CheckPatchBean();
            checkUpdateBean.version = source.readString();
            checkUpdateBean.details = source.readString();
            checkUpdateBean.downloadIP = source.readString();
            checkUpdateBean.updateDate = source.readString();
            checkUpdateBean.isCheck = source.readString();
            checkUpdateBean.apkVersion = source.readString();
            return checkUpdateBean;
        }

        public CheckPatchBean[] newArray(int size) {
            return new CheckPatchBean[size];
        }
    };

    /**
     * 实现compareTo接口
     * */
    @Override
    public int compareTo(CheckPatchBean arg0) {
        String thisTime = getUpdateDate();
        String thatTime = arg0.getUpdateDate();
        int result = 0;
        // Slashes are turned into dashes before parsing, so a slash-separated value parses like a
        // dash-separated one, but the time part must be present or parsing throws.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            result = sdf.parse(thisTime.replace("/", "-")).compareTo(
                    sdf.parse(thatTime.replace("/", "-")));
        } catch (ParseException e) {
            // On a ParseException the trace is printed and result stays 0, so the two patches
            // compare as equal.
            e.printStackTrace();
        }
        return result;
    }
}
