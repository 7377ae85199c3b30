/*
 * Represents one city record, shaped like the sample JSON above, and moves it between Android
 * components as a Parcelable; clone can also copy it. writeToParcel sends twelve of the fields in
 * a fixed order that createFromParcel reads back, but state and isG are not written, so a bean
 * rebuilt from a parcel has both at 0. clone makes a field-by-field copy through Object.clone;
 * every field is a String or an int, so changing a field on the copy leaves the original
 * unchanged.
 */
package com.example.hitpool.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Citybean implements Parcelable, Cloneable {
//	{"sProvinceNo":"1","dUpdateDate":"","sLetters":"11","sCityNo":"1","dCreateDate":"",
//		"sUpdater":"","sRemark":"","sAreaCode":"010","ZipCode":"","sCityName":"北京市"}

	private String sProvinceNo;// 省份编号
	private String sCityNo;// 城市编号
	private String sCityName;// 城市名称
	private String sAreaCode;// 电话区号
	/**
	 * Keeps the capital Z of the JSON key above, and setZipCode assigns it without this because
	 * the parameter is the lower-case zipCode.
	 */
	private String ZipCode;// 邮编
	private String sRemark;// 备注
	private String dCreateDate;// 创建时间
	private String dUpdateDate;// 更新时间
	private String sUpdater;// 更新人
	private int state = 0;
	private String isDel;// 是否删除
	private String sLetters;
	private int iHot;
	private int isG;

	public int getIHot() {
		return iHot;
	}

	public void setIHot(int iHot) {
		this.iHot = iHot;
	}

	public String getSLetters() {
		return sLetters;
	}

	public void setSLetters(String sLetters) {
		this.sLetters = sLetters;
	}

	public int getIsG() {
		return isG;
	}

	public void setIsG(int isG) {
		this.isG = isG;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getsProvinceNo() {
		return sProvinceNo;
	}

	public void setsProvinceNo(String sProvinceNo) {
		this.sProvinceNo = sProvinceNo;
	}

	public String getsCityNo() {
		return sCityNo;
	}

	public void setsCityNo(String sCityNo) {
		this.sCityNo = sCityNo;
	}

	public String getsCityName() {
		return sCityName;
	}

	public void setsCityName(String sCityName) {
		this.sCityName = sCityName;
	}

	public String getsAreaCode() {
		return sAreaCode;
	}

	public void setsAreaCode(String sAreaCode) {
		this.sAreaCode = sAreaCode;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sProvinceNo);
		dest.writeString(sCityNo);
		dest.writeString(sCityName);
		dest.writeString(sAreaCode);
		dest.writeString(ZipCode);
		dest.writeString(sRemark);
		dest.writeString(dCreateDate);
		dest.writeString(dUpdateDate);
		dest.writeString(sUpdater);
		dest.writeString(isDel);
		dest.writeString(sLetters);
		// iHot is the only int in the parcel and comes last, so createFromParcel must read it
		// last, with readInt.
		dest.writeInt(iHot);

	}

	public static final Parcelable.Creator<Citybean> CREATOR = new Parcelable.Creator<Citybean>() {
		public Citybean createFromParcel(Parcel source) {
			// Reads back in writeToParcel's order: eleven Strings first, then iHot.
			Citybean citybean = new Citybean();
			citybean.sProvinceNo = source.readString();
			citybean.sCityNo = source.readString();
			citybean.sCityName = source.readString();
			citybean.sAreaCode = source.readString();
			citybean.ZipCode = source.readString();
			citybean.sRemark = source.readString();
			citybean.dCreateDate = source.readString();
			citybean.dUpdateDate = source.readString();
			citybean.sUpdater = source.readString();
			citybean.isDel = source.readString();
			citybean.sLetters = source.readString();
			citybean.iHot = source.readInt();
			return citybean;
		}

		public Citybean[] newArray(int size) {
			return new Citybean[size];
		}
	};

	@Override
	public Citybean clone() {
		try {
			// super.clone works only because the class implements Cloneable; without that it
			// throws CloneNotSupportedException, which is rethrown below wrapped in a
			// RuntimeException.
			final Citybean clone = (Citybean) super.clone();
			return clone;
		} catch (final CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}

}
