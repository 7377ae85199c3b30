package com.example.hitpool.activity.discover.kuaixun;

import com.example.hitpool.util.FieldOrder;

import java.io.Serializable;

/**
 * A comment on a dynamic: the writer (id, name), the member answered (rid, rname; empty for none)
 * and the text. Reply layout (ParseData): S id, S name, S rid, S rname, S content.
 */
public class ReplyMsg implements Serializable {
	@FieldOrder(order = 1)
	private String id;
	@FieldOrder(order = 2)
	private String name;
	@FieldOrder(order = 3)
	private String rid;
	@FieldOrder(order = 4)
	private String rname;
	@FieldOrder(order = 5)
	private String content;

	public ReplyMsg() {
	}

	public ReplyMsg(String id, String name, String rid, String rname, String content) {
		this.id = id;
		this.name = name;
		this.rid = rid;
		this.rname = rname;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
