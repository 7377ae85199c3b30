package com.example.hitpool.common.bean;

import java.util.List;

/**
 * Not Serializable, unlike the other beans in this package. list nests entries of this same type
 * and is null until setList is called.
 */
public class TimelineBean {
	private int WinCount;
	private int LostCount;
	/**
	 * TotalCount, WinCount and LostCount are each set on their own. No setter keeps the total
	 * equal to wins plus losses, and Winning is likewise not derived.
	 */
	private int TotalCount;
	private int Winning;
	private int Integral;
	private String Grade;
	// 各个类型信息的全部
	private String ballType;
	private String dPlayDate;
	private List<TimelineBean> list;

	public String getBallType() {
		return this.ballType;
	}

	public void setBallType(String ballType) {
		this.ballType = ballType;
	}

	public String getdPlayDate() {
		return this.dPlayDate;
	}

	public void setdPlayDate(String dPlayDate) {
		this.dPlayDate = dPlayDate;
	}

	/**
	 * @return the grade
	 */
	public String getGrade() {
		return Grade;
	}

	/**
	 * @param grade
	 *          the grade to set
	 */
	public void setGrade(String grade) {
		Grade = grade;
	}

	/**
	 * @return the winCount
	 */
	public int getWinCount() {
		return WinCount;
	}

	/**
	 * @param winCount
	 *          the winCount to set
	 */
	public void setWinCount(int winCount) {
		WinCount = winCount;
	}

	/**
	 * @return the lostCount
	 */
	public int getLostCount() {
		return LostCount;
	}

	/**
	 * @param lostCount
	 *          the lostCount to set
	 */
	public void setLostCount(int lostCount) {
		LostCount = lostCount;
	}

	/**
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return TotalCount;
	}

	/**
	 * @param totalCount
	 *          the totalCount to set
	 */
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	/**
	 * @return the winning
	 */
	public int getWinning() {
		return Winning;
	}

	/**
	 * @param winning
	 *          the winning to set
	 */
	public void setWinning(int winning) {
		Winning = winning;
	}

	/**
	 * @return the integral
	 */
	public int getIntegral() {
		return Integral;
	}

	/**
	 * @param integral
	 *          the integral to set
	 */
	public void setIntegral(int integral) {
		Integral = integral;
	}

	/**
	 * @return the list
	 */
	public List<TimelineBean> getList() {
		return list;
	}

	/**
	 * @param list
	 *          the list to set
	 */
	public void setList(List<TimelineBean> list) {
		this.list = list;
	}
}
