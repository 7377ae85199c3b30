package com.example.hitpool.common.bean;

/** A billiard room as the room list services return it. */
public class RoomInfo {
	public String id;
	public String RoomNo;
	public String Name;
	public String Equipment;
	public String Address;
	public String Grade;
	public String Ranking;
	public String UpdateDate;
}
