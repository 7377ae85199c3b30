package com.example.hitpool.common.bean;

import java.util.ArrayList;
import java.util.List;

public class DateBean {
	private String id;
	private String N_name;
	private String U_name;
	private String dateTime;
	private String msg;
	private String distance;
	private int headRes;
	private List<DateBean> list = new ArrayList<DateBean>();

	public void setId(String id) {
		this.id = id;
	}

	public void setN_name(String N_name) {
		this.N_name = N_name;
	}

	public void setU_name(String U_name) {
		this.U_name = U_name;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setHeadRes(int headRes) {
		this.headRes = headRes;
	}

	public void setList(List<DateBean> list) {
		this.list = list;
	}
}
