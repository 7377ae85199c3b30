/*
 * Carries update information between Android components as a Parcelable: version text, change
 * details, download location, update time and a check flag. It has the first five fields of the
 * patch bean but no APK version and no ordering; writeToParcel and CREATOR move the five Strings
 * in one fixed order.
 */
package com.example.hitpool.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckUpdateBean implements Parcelable {
	private String version;// 版本号说明
	private String details;// 更新内容
	private String downloadIP;// android更新路径
	private String updateDate;// 更新时间
	private String isCheck;// 是否校验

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// The order must mirror createFromParcel (version, details, downloadIP, updateDate,
		// isCheck); a mismatch puts values into the wrong fields with no error.
		dest.writeString(version);
		dest.writeString(details);
		dest.writeString(downloadIP);
		dest.writeString(updateDate);
		dest.writeString(isCheck);
	}

	public static final Parcelable.Creator<CheckUpdateBean> CREATOR = new Parcelable.Creator<CheckUpdateBean>() {
		public CheckUpdateBean createFromParcel(Parcel source) {
			CheckUpdateBean checkUpdateBean = new CheckUpdateBean();
			checkUpdateBean.version = source.readString();
			checkUpdateBean.details = source.readString();
			checkUpdateBean.downloadIP = source.readString();
			checkUpdateBean.updateDate = source.readString();
			checkUpdateBean.isCheck = source.readString();
			return checkUpdateBean;
		}

		// Returns a typed array of nulls of the requested size.
		public CheckUpdateBean[] newArray(int size) {
			return new CheckUpdateBean[size];
		}
	};

}
