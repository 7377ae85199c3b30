/*
 * Carries one friend-request entry (the sender's account, avatar, nickname, sex and message, plus
 * a list marker) and lets it travel between Android components as a Parcelable. writeToParcel
 * writes the nine string fields in a fixed order. CREATOR reads them back in that same order into
 * a new instance built with the default constructor, assigning the private fields directly. Any
 * field added or reordered must change both sides together, or every later value lands in the
 * wrong field.
 */
package com.example.hitpool.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewFriendbean implements Parcelable {
		private String id;     //数据编号
		private String u_name; //发送人账号
		private String nf_pic; //发送人头像
		private String nf_nick;//发送人昵称
		private String nf_sex; //发送人性别（1男 2女）
		private String nf_msg; //留言
		private String nf_gxly;//更新来源
		private String nf_add; //创建/修改时间
		private String nf_bs;  //表示是否已经有这条数据 0表示沒有  3表示有（主要是列表用的）

	public String getNf_bs() {
		return nf_bs;
	}

	public void setNf_bs(String nf_bs) {
		this.nf_bs = nf_bs;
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
		public String getNf_pic() {
			return nf_pic;
		}
		public void setNf_pic(String nf_pic) {
			this.nf_pic = nf_pic;
		}
		public String getNf_nick() {
			return nf_nick;
		}
		public void setNf_nick(String nf_nick) {
			this.nf_nick = nf_nick;
		}
		public String getNf_sex() {
			return nf_sex;
		}
		public void setNf_sex(String nf_sex) {
			this.nf_sex = nf_sex;
		}
		public String getNf_msg() {
			return nf_msg;
		}
		public void setNf_msg(String nf_msg) {
			this.nf_msg = nf_msg;
		}
		public String getNf_gxly() {
			return nf_gxly;
		}
		public void setNf_gxly(String nf_gxly) {
			this.nf_gxly = nf_gxly;
		}
		public String getNf_add() {
			return nf_add;
		}
		public void setNf_add(String nf_add) {
			this.nf_add = nf_add;
		}
		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<NewFriendbean> CREATOR = new Creator<NewFriendbean>() {  
			@Override  
			public NewFriendbean createFromParcel(Parcel source) {
				NewFriendbean newFriendbean = new NewFriendbean();  
				newFriendbean.id = source.readString();  
				newFriendbean.u_name = source.readString();  
				newFriendbean.nf_pic = source.readString();
				newFriendbean.nf_nick = source.readString(); 
				newFriendbean.nf_sex = source.readString();
				newFriendbean.nf_msg = source.readString();
				newFriendbean.nf_gxly = source.readString();
				newFriendbean.nf_add = source.readString();
				newFriendbean.nf_bs = source.readString();
				return newFriendbean;  
			}  
			@Override  
			public NewFriendbean[] newArray(int size) {  
				return new NewFriendbean[size];  
			}  
		};  
		@Override  
		public void writeToParcel(Parcel dest, int flags) {  
			dest.writeString(id);    
			dest.writeString(u_name);  
			dest.writeString(nf_pic);
			dest.writeString(nf_nick);
			dest.writeString(nf_sex);
			dest.writeString(nf_msg);
			dest.writeString(nf_gxly);
			dest.writeString(nf_add);
			dest.writeString(nf_bs);
		}
}
