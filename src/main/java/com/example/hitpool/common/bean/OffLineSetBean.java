/*
 * Holds one offline game record kept in the xUtils database. It stores room, game, set and table
 * identifiers, a url, a status string and the owning user. It also keeps display fields for the
 * room, time, image and opponent, plus a win count. The three numeric fields fileSize, range and
 * percent start at zero and each has its own setter; nothing in the class derives one from the
 * others, so each must be set on its own.
 */
package com.example.hitpool.common.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, changing the field list changes the computed one and breaks
 * reading older serialized copies.
 */
@SuppressWarnings("serial")
public class OffLineSetBean implements Serializable 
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
	
	private String roomId;
	public void setRoomId(String roomId)
	{
		this.roomId = roomId;
	}
	
	public String getRoomId()
	{
		return this.roomId;
	}	
	
	private String gameNo;
	public void setGameNo(String gameNo)
	{
		this.gameNo = gameNo;
	}
	
	public String getGameNo()
	{
		return this.gameNo;
	}	
	
	private String setNo;
	public void setSetNo(String setNo)
	{
		this.setNo = setNo;
	}
	
	public String getSetNo()
	{
		return this.setNo;
	}
	
	private String url;
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	/**
	 * Status is free text, and no values are defined or checked here.
	 */
	private String status;
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getStatus()
	{
		return this.status;
	}
	
	
	private String userId;
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public String getUserId()
	{
		return this.userId;
	}	
	
	private long fileSize = 0;
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}
	
	public long getFileSize()
	{
		return this.fileSize;
	}
	
	private long range = 0;
	public void setRange(long range)
	{
		this.range = range;
	}
	
	public long getRange()
	{
		return this.range;
	}
	
	/**
	 * percent is a double, so whoever formats it decides the rounding, and setting range or
	 * fileSize does not update it.
	 */
	private double percent = 0.0;
	public double getPercent()
	{
		return this.percent;
	}
	
	public void setPercent(double percent)
	{
		this.percent = percent;
	}
	
	private String roomName;
	public void setRoomName(String roomName)
	{
		this.roomName = roomName;
	}
	
	public String getRoomName()
	{
		return this.roomName;
	}
	
	private String time;
	public void setTime(String time)
	{
		this.time = time;
	}
	
	public String getTime()
	{
		return this.time;
	}
	
	private String vImg;
	public void setVImg(String vImg)
	{
		this.vImg = vImg;
	}
	
	public String getVImg()
	{
		return this.vImg;
	}
	
	private String tableNo;
	public void setTableNo(String tableNo)
	{
		this.tableNo = tableNo;
	}
	
	public String getTableNo()
	{
		return this.tableNo;
	}	

	
	private String oppoName;

	public String getOppoName()
	{
		return oppoName;
	}

	public  void setOppoName(String oppoName)
	{
		this.oppoName = oppoName;
	}	
	
	private String addTime;
	
	public String getAddTime()
	{
		return this.addTime;
	}

	public void setAddTime(String addTime)
	{
		this.addTime = addTime;
	}
	
	private String oppoId;
	public String getOppoId()
	{
		return this.oppoId;
	}
	
	public void setOppoId(String oppoId)
	{
		this.oppoId = oppoId;
	}
	
	private int winCount;
	public int getWinCount()
	{
		return winCount;
	}
	
	public void setWinCount(int winCount)
	{
		this.winCount = winCount;
	}

}
