package com.example.hitpool.common.bean;

/** A table bill (Bill row). */
public class BillBean {
	private String id;
	private String date;
	private String R_name;
	private String T_no;
	private String T_tf;
	private String start;
	private String end;
	private String times;
	private String tf;
	private String dd;
	private String other;
	private String hj;
	private String qt1;
	private String qt2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getR_name() {
		return R_name;
	}

	public void setR_name(String R_name) {
		this.R_name = R_name;
	}

	public String getT_no() {
		return T_no;
	}

	public void setT_no(String T_no) {
		this.T_no = T_no;
	}

	public String getT_tf() {
		return T_tf;
	}

	public void setT_tf(String T_tf) {
		this.T_tf = T_tf;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getTf() {
		return tf;
	}

	public void setTf(String tf) {
		this.tf = tf;
	}

	public String getDd() {
		return dd;
	}

	public void setDd(String dd) {
		this.dd = dd;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getHj() {
		return hj;
	}

	public void setHj(String hj) {
		this.hj = hj;
	}

	public String getQt1() {
		return qt1;
	}

	public void setQt1(String qt1) {
		this.qt1 = qt1;
	}

	public String getQt2() {
		return qt2;
	}

	public void setQt2(String qt2) {
		this.qt2 = qt2;
	}
}
