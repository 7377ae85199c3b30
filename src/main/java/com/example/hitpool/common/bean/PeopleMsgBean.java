/*
 * A serializable row for the xUtils database that holds an int key plus a string id, a head image
 * url and a nickname for one person, with plain accessors.
 */
package com.example.hitpool.common.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class PeopleMsgBean implements Serializable
{
	@Id 
	int id;
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	String sId;

	public void setSId(String pSId)
	{
		this.sId = pSId;
	}
	
	public String getSId()
	{
		return this.sId;
	}
	
	
	String sHeadURL;
	
	public void setSHeadURL(String pSHeadURL)
	{
		this.sHeadURL = pSHeadURL;
	}
	
	public String getSHeadURL()
	{
		return this.sHeadURL;
	}
	
	String sNickName;
	
	public void setSNickName(String pSNickName)
	{
		this.sNickName = pSNickName;
	}
	
	public String getSNickName()
	{
		return this.sNickName;
	}
}
