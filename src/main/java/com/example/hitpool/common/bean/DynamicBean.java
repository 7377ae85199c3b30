package com.example.hitpool.common.bean;

import java.util.ArrayList;
import java.util.List;

public class DynamicBean {
	private String id;
	private String nick;
	private String username;
	private String headImg;
	private String time;
	private String nr;
	private List<ImageBean> imgList = new ArrayList<ImageBean>();
	private List<DynamicCommendBean> list = new ArrayList<DynamicCommendBean>();

	public void setId(String id) {
		this.id = id;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public void setImgList(List<ImageBean> imgList) {
		this.imgList = imgList;
	}

	public void setList(List<DynamicCommendBean> list) {
		this.list = list;
	}
}
