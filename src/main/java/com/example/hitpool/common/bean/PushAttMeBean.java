/*
 * Stores one follow notice for the xUtils database: the follower's account, image and nickname,
 * the follow time, the receiving account and a read marker.
 */
package com.example.hitpool.common.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class PushAttMeBean implements Serializable 
{
	@Id 
	int id;
	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	String sAttNo; //关注人账号
	public void setSAttNo(String sAttNo)
	{
		this.sAttNo = sAttNo;
	}
	public String getSAttNo()
	{
		return this.sAttNo;
	}
	
	
	String sImg; //关注人头像
	public void setSImg(String sImg)
	{
		this.sImg = sImg;
	}
	
	public String getSImg()
	{
		return this.sImg;
	}
	
	String sNickName; //关注人昵称
	public void setSNickName(String sNickName)
	{
		this.sNickName = sNickName;
	}
	
	public String getSNickName()
	{
		return this.sNickName;
	}
	
	
	String sTime; //关注时间
	public void setSTime(String sTime)
	{
		this.sTime = sTime;
	}
	
	public String getSTime()
	{
		return this.sTime;
	}
	
	String sVipNo; //接收账号
	public void setSVipNo(String sVipNo)
	{
		this.sVipNo = sVipNo;
	}
	
	public String getSVipNo()
	{
		return this.sVipNo;
	}

	/**
	 * The read state is a string with no values fixed here, so callers and stored rows must agree
	 * on them.
	 */
	String isRead;	//是否已读

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
