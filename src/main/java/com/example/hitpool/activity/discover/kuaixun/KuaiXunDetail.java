package com.example.hitpool.activity.discover.kuaixun;

import com.example.hitpool.util.FieldOrder;

/**
 * The body of a news flash (GETKUAIXUNDETAIL). Reply layout (ParseData): S time, S content (HTML,
 * &lt; &gt; escaped), S img (image paths joined by ",").
 */
public class KuaiXunDetail {
	@FieldOrder(order = 1)
	private String time;
	@FieldOrder(order = 2)
	private String content;
	@FieldOrder(order = 3)
	private String img;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
