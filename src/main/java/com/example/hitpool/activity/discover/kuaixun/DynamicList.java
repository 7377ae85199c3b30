package com.example.hitpool.activity.discover.kuaixun;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of dynamics for the list it belongs to: flg 1 friends' dynamics, 2 my dynamics.
 */
public class DynamicList {
	private int flg;
	private List<Dynamic> dynamicList = new ArrayList<Dynamic>();

	public DynamicList(int flg, List<Dynamic> dynamicList) {
		this.flg = flg;
		this.dynamicList = dynamicList;
	}

	public int getFlg() {
		return flg;
	}

	public List<Dynamic> getDynamicList() {
		return dynamicList;
	}
}
