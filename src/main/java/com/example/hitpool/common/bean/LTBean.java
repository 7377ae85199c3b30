package com.example.hitpool.common.bean;

public class LTBean {
	private String headerImg;
	private String nick;
	private String nr;
	private String isReader;
	private String count;
	private String date;
	private String tu_name;

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public void setIsReader(String isReader) {
		this.isReader = isReader;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTu_name() {
		return tu_name;
	}

	public void setTu_name(String tu_name) {
		this.tu_name = tu_name;
	}
}
