/*
 * Describes one offline match that the xUtils database layer stores and that is passed around
 * through Java serialization. It holds identifiers for the match, room, table and user, each
 * side's id, name and image, a time string and several int counters. It is a plain holder: fields
 * change only through their setters and nothing is computed. The id field is the table key, and
 * the rest are plain data.
 */
package com.example.hitpool.common.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing a field makes earlier serialized instances unreadable.
 */
@SuppressWarnings("serial")
public class OffLineGameBean implements Serializable 
{
	@Id 
	private int id;
	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return this.id;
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
	
	/**
	 * urlPrefix is also carried by OfflineVideoPost next to a list of these records, and nothing
	 * here combines it with other fields.
	 */
	private String urlPrefix;

	public void setUrlPrefix(String urlPrefix)
	{
		this.urlPrefix = urlPrefix;
	}
	
	public String getUrlPrefix()
	{
		return this.urlPrefix;
	}
	
	private String myId;
	
	public void setMyId(String myId)
	{
		this.myId = myId;
	}
	
	public String getMyId()
	{
		return this.myId;
	}
	
	
	private String myName;
	
	public void setMyName(String myName)
	{
		this.myName = myName;
	}
	
	public String getMyName()
	{
		return this.myName;
	}
	
	
	private String myImg;
	
	public void setMyImg(String myImg)
	{
		this.myImg = myImg;
	}
	
	public String getMyImg()
	{
		return this.myImg;
	}
	
	
	private String oppoId;
	
	public void setOppoId(String oppoId)
	{
		this.oppoId = oppoId;
	}
	
	public String getOppoId()
	{
		return this.oppoId;
	}
	
	
	private String oppoName;
	
	public void setOppoName(String oppoName)
	{
		this.oppoName = oppoName;
	}
	
	public String getOppoName()
	{
		return this.oppoName;
	}
	
	
	private String oppoImg;
	
	public void setOppoImg(String oppoImg)
	{
		this.oppoImg = oppoImg;
	}
	
	public String getOppoImg()
	{
		return this.oppoImg;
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

	
	/**
	 * wFrms, tFrms, myCount and hisCount are ints that default to 0, so an unset count cannot be
	 * told apart from a real zero.
	 */
	private int wFrms;
	
	public void setWFrms(int wFrms)
	{
		this.wFrms = wFrms;
	}
	
	public int getWFrms()
	{
		return this.wFrms;
	}
	
	
	private int tFrms;
	
	public void setTFrms(int tFrms)
	{
		this.tFrms = tFrms;
	}
	
	public int getTFrms()
	{
		return this.tFrms;
	}
	
	
	private int myCount;
	public void setMyCount(int myCount)
	{
		this.myCount = myCount;
	}
	
	public int getMyCount()
	{
		return this.myCount;
	}
	
	
	private int hisCount;
	public void setHisCount(int hisCount)
	{
		this.hisCount= hisCount;
	}
	
	public int getHisCount()
	{
		return this.hisCount;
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
	
	private String userId;
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	public String getUserId()
	{
		return this.userId;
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
	
}
