package com.example.hitpool.activity.discover.kuaixun;

import com.example.hitpool.util.FieldOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic (feed entry). Reply layout (ParseData, lists as I n + n items): S id, S userid (member,
 * or room key), I type (1 member, else room), S name, S icon, I actionType (3 video share),
 * S title (video id), S content, S time, B zang (1 = liked by me), I zangCount, zangList (S id,
 * S name each), reply (ReplyMsg each), imageList (S each). Room dynamics (GETROOMDYNAMIC) leave out
 * type.
 */
public class Dynamic implements Serializable {
	@FieldOrder(order = 1)
	private String id;
	@FieldOrder(order = 2)
	private String userid;
	@FieldOrder(order = 3)
	private int type;
	@FieldOrder(order = 4)
	private String name;
	@FieldOrder(order = 5)
	private String icon;
	@FieldOrder(order = 6)
	private int actionType;
	@FieldOrder(order = 7)
	private String title;
	@FieldOrder(order = 8)
	private String content;
	@FieldOrder(order = 9)
	private String time;
	@FieldOrder(order = 10)
	private byte zang;
	@FieldOrder(order = 11)
	private int zangCount;
	@FieldOrder(order = 12)
	private List<Zang> zangList = new ArrayList<Zang>();
	@FieldOrder(order = 13)
	private List<ReplyMsg> reply = new ArrayList<ReplyMsg>();
	@FieldOrder(order = 14)
	private List<String> imageList = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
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

	public byte isZang() {
		return zang;
	}

	public void setZang(byte zang) {
		this.zang = zang;
	}

	public int getZangCount() {
		return zangCount;
	}

	public void setZangCount(int zangCount) {
		this.zangCount = zangCount;
	}

	public List<Zang> getZangList() {
		return zangList;
	}

	public void setZangList(List<Zang> zangList) {
		this.zangList = zangList;
	}

	public List<ReplyMsg> getReply() {
		return reply;
	}

	public void setReply(List<ReplyMsg> reply) {
		this.reply = reply;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
}
