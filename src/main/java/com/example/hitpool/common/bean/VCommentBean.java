package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.example.hitpool.activity.discover.kuaixun.ReplyMsg;
import com.example.hitpool.activity.discover.kuaixun.Zang;

/** A comment on a video. */
public class VCommentBean implements Serializable {
	private String userid;
	private String time;
	private String content;
	private String icon;
	private String name;
	private String id;
	private int comtTotalCount;
	private int zang;
	private List<Zang> zangList = new ArrayList<Zang>();
	private List<ReplyMsg> reply = new ArrayList<ReplyMsg>();

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public int getComtTotalCount() {
		return comtTotalCount;
	}

	public void setComtTotalCount(int comtTotalCount) {
		this.comtTotalCount = comtTotalCount;
	}

	public int isZang() {
		return zang;
	}

	public void setZang(int zang) {
		this.zang = zang;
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
}
