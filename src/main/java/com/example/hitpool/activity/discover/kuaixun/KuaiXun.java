package com.example.hitpool.activity.discover.kuaixun;

import com.example.hitpool.util.FieldOrder;

import java.io.Serializable;

/**
 * A news flash row (GETSHORTNEWS). Reply layout (ParseData): S id, S title, S time, S img, S desc.
 */
public class KuaiXun implements Serializable {
	@FieldOrder(order = 1)
	private String id;
	@FieldOrder(order = 2)
	private String title;
	@FieldOrder(order = 3)
	private String time;
	@FieldOrder(order = 4)
	private String img;
	@FieldOrder(order = 5)
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
