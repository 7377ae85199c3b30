package com.example.hitpool.common.bean;

import java.io.Serializable;

/** One game of my war history. */
public class WarDataBean implements Serializable, Comparable<WarDataBean> {
	private String id;
	private String billNo;
	private String gameNo;
	private String gameType;
	private String leftNo;
	private String rightNo;
	private String leftName;
	private String rightName;
	private String leftPoint;
	private String rightPoint;
	private String start;
	private String end;
	private String leftImg;
	private String rightImg;
	private int status;
	private int leftPoints;
	private int rightPoints;
	private int totalSets;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getGameNo() {
		return gameNo;
	}

	public void setGameNo(String gameNo) {
		this.gameNo = gameNo;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getLeftNo() {
		return leftNo;
	}

	public void setLeftNo(String leftNo) {
		this.leftNo = leftNo;
	}

	public String getRightNo() {
		return rightNo;
	}

	public void setRightNo(String rightNo) {
		this.rightNo = rightNo;
	}

	public String getLeftName() {
		return leftName;
	}

	public void setLeftName(String leftName) {
		this.leftName = leftName;
	}

	public String getRightName() {
		return rightName;
	}

	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	public String getLeftPoint() {
		return leftPoint;
	}

	public void setLeftPoint(String leftPoint) {
		this.leftPoint = leftPoint;
	}

	public String getRightPoint() {
		return rightPoint;
	}

	public void setRightPoint(String rightPoint) {
		this.rightPoint = rightPoint;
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

	public String getLeftImg() {
		return leftImg;
	}

	public void setLeftImg(String leftImg) {
		this.leftImg = leftImg;
	}

	public String getRightImg() {
		return rightImg;
	}

	public void setRightImg(String rightImg) {
		this.rightImg = rightImg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLeftPoints() {
		return leftPoints;
	}

	public void setLeftPoints(int leftPoints) {
		this.leftPoints = leftPoints;
	}

	public int getRightPoints() {
		return rightPoints;
	}

	public void setRightPoints(int rightPoints) {
		this.rightPoints = rightPoints;
	}

	public int gettotalSets() {
		return totalSets;
	}

	public void settotalSets(int totalSets) {
		this.totalSets = totalSets;
	}

	/** Ordered by end time, as the rows carry it ("yyyy-MM-dd HH:mm:ss" sorts as text). */
	@Override
	public int compareTo(WarDataBean another) {
		return String.valueOf(end).compareTo(String.valueOf(another.end));
	}

}
