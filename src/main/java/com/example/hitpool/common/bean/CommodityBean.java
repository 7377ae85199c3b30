package com.example.hitpool.common.bean;

public class CommodityBean {
	private String name;
	private String type;
	private String time;
	private int count;
	private double u_cost;
	private double money;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getU_cost() {
		return u_cost;
	}

	public void setU_cost(double u_cost) {
		this.u_cost = u_cost;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
