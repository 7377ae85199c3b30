package com.example.hitpool.common.bean;

public class DynamicCommendBean {
	private String username;
	private String nick;
	private String commend;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setCommend(String commend) {
		this.commend = commend;
	}
}
