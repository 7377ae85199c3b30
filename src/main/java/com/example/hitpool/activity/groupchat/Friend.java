package com.example.hitpool.activity.groupchat;

import com.example.hitpool.util.FieldOrder;

/**
 * A member of a room chat. Reply layout (ParseData): S userid, S name, S icon; sum (the room's
 * member count) is set apart.
 */
public class Friend {
	@FieldOrder(order = 1)
	private String userid;
	@FieldOrder(order = 2)
	private String name;
	@FieldOrder(order = 3)
	private String icon;
	private int sum;

	public Friend() {
	}

	public Friend(String userid, String name, String icon) {
		this.userid = userid;
		this.name = name;
		this.icon = icon;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	@Override
	public String toString() {
		return "Friend [userid=" + userid + ", name=" + name + ", icon=" + icon + "]";
	}

}
