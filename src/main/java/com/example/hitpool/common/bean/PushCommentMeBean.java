/*
 * Stores one comment notice for the xUtils database. It holds the post id and content, the
 * commenter's image, nickname, time and account, a read marker and the account replied to.
 */
package com.example.hitpool.common.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class PushCommentMeBean implements Serializable 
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
	
	
	String sDynId; //动态编号
	public void setSDynId(String sDynId)
	{
		this.sDynId = sDynId;
	}
	public String getSDynId()
	{
		return this.sDynId;
	}
	
	String sContent; // 动态内容
	public void setSContent(String sContent)
	{
		this.sContent = sContent;
	}
	
	public String getSContent()
	{
		return this.sContent;
	}
	
	
	String sImg; // 评论人头像
	public void setSImg(String sImg)
	{
		this.sImg = sImg;
	}
	
	public String getSImg()
	{
		return this.sImg;
	}
	
	String sNickName; //评论人昵称
	public void setSNickName(String sNickName)
	{
		this.sNickName = sNickName;
	}
	
	public String getSNickName()
	{
		return this.sNickName;
	}
	
	String sTime; // 评论时间
	public void setSTime(String sTime)
	{
		this.sTime = sTime;
	}
	
	public String getSTime()
	{
		return this.sTime;
	}
	
	
	String sVipNo; //评论账号
	public void setSVipNo(String sVipNo)
	{
		this.sVipNo = sVipNo;
	}
	
	public String getSVipNo()
	{
		return this.sVipNo;
	}

	/**
	 * This is a string read marker with no fixed values defined here.
	 */
	String isRead;	//是否已读

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	String sRlyToNo;	//回复对象账号

	/**
	 * Unlike the other accessors, these drop the field's s prefix, so getRlyToNo reads sRlyToNo.
	 */
	public String getRlyToNo() {
		return sRlyToNo;
	}

	public void setRlyToNo(String sRlyToNo) {
		this.sRlyToNo = sRlyToNo;
	}
}
