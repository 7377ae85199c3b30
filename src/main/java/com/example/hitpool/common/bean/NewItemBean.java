/*
 * A serializable pair of a time string and an int type code, where the comment above the type
 * setter lists codes 1 to 4.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

public class NewItemBean implements Serializable
{
	public void setSTime(String sTime)
	{
		this.sTime = sTime;
	}

	public String getSTime()
	{
		return this.sTime;
	}

	String sTime;
	
	//1 - 总比赛次数
	//2 - 本月比赛
	//3 - 本年连战
	//4 - 比赛精彩局
	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return this.type;
	}

	int type;
}
