package com.example.hitpool.activity.discover.kuaixun;

import com.example.hitpool.util.FieldOrder;

import java.io.Serializable;

/**
 * A member who liked a dynamic. Reply layout (ParseData): S id, S name.
 */
public class Zang implements Serializable {
	@FieldOrder(order = 1)
	private String id;
	@FieldOrder(order = 2)
	private String name;

	public Zang() {
	}

	public Zang(String id, String name) {
		this.id = id;
		this.name = name;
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
}
