package com.example.hitpool.common.bean;

public class PersonalSetBean {
	private int[] state;
	private String isuploaded;

	public int[] getState() {
		return state;
	}

	public void setState(int[] state) {
		this.state = state;
	}

	public String getIsuploaded() {
		return isuploaded;
	}
}
