package com.example.hitpool.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻
 */

public class Newsbean implements Parcelable {
		private String u_name; //创建人（催分用户账号）
		private String n_title; //新闻标题
		private String n_url;   //新闻连接
		private String n_pic;   //图片
		private String n_date;  //创建/修改时间
		private String n_newDate;  //服务器时间
		private String sendNick;   //服务器经理昵称
		/**
		 * This field is written to the parcel after the strings, so a copy rebuilt by CREATOR
		 * keeps the sender's value.
		 */
		private boolean isComMeg = true;

	public String getSendNick() {
		return sendNick;
	}

	public void setSendNick(String sendNick) {
		this.sendNick = sendNick;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public void setComMeg(boolean comMeg) {
		isComMeg = comMeg;
	}

	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
	public String getN_title() {
		return n_title;
	}
	public void setN_title(String n_title) {
		this.n_title = n_title;
	}
	public String getN_url() {
		return n_url;
	}
	public void setN_url(String n_url) {
		this.n_url = n_url;
	}
	public String getN_pic() {
		return n_pic;
	}
	public void setN_pic(String n_pic) {
		this.n_pic = n_pic;
	}
	public String getN_date() {
		return n_date;
	}
	public void setN_date(String n_date) {
		this.n_date = n_date;
	}
	public String getN_newDate() {
		return n_newDate;
	}
	public void setN_newDate(String n_newDate) {
		this.n_newDate = n_newDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Android looks this factory up by the name CREATOR. Reads follow writeToParcel field by
	 * field, so both lists must stay in the same order.
	 */
	public static final Parcelable.Creator<Newsbean> CREATOR = new Creator<Newsbean>() {
		@Override
		public Newsbean createFromParcel(Parcel source) {
			Newsbean newsbean = new Newsbean();
			newsbean.u_name = source.readString();
			newsbean.n_title = source.readString();
			newsbean.n_url = source.readString();
			newsbean.n_pic = source.readString();
			newsbean.n_date = source.readString();
			newsbean.n_newDate = source.readString();
			newsbean.sendNick = source.readString();
			newsbean.isComMeg = source.readByte() != 0;
			return newsbean;
		}
		@Override
		public Newsbean[] newArray(int size) {
			return new Newsbean[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven strings and one flag go out in a fixed order. Any new field goes at the same position here and
		// in createFromParcel.
		dest.writeString(u_name);
		dest.writeString(n_title);
		dest.writeString(n_url);
		dest.writeString(n_pic);
		dest.writeString(n_date);
		dest.writeString(n_newDate);
		dest.writeString(sendNick);
		dest.writeByte((byte) (isComMeg ? 1 : 0));
	}
}
