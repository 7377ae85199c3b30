package com.example.hitpool.activity.discover.lepengmsg;

import com.example.hitpool.util.FieldOrder;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * A pushed message (SERVERSENDHITPOOLMSG lepeng, SERVERSENDACTMSG act, SERVERSENDCOUPONMSG coupon,
 * SERVERSENDMATCHMSG match), stored in the xUtils DB.
 * Reply layout (ParseData): S id, I types (1 or 2 are shown), S title, S content, S time.
 * type (local category 1 lepeng, 2 match, 3 act, 4 coupon) and read are kept locally only.
 */
public class LePeng implements Serializable {
	@Id
	@FieldOrder(order = 1)
	private String id;
	@FieldOrder(order = 2)
	private int types;
	@FieldOrder(order = 3)
	private String title;
	@FieldOrder(order = 4)
	private String content;
	@FieldOrder(order = 5)
	private String time;
	private int type;
	private boolean read;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
