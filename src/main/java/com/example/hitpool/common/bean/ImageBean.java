package com.example.hitpool.common.bean;

public class ImageBean {
	private String title;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
