/*
 * Pairs a room name, a ball type and a rank, and orders instances by ball type alone.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

public class RoomBallRank implements Comparable<RoomBallRank>, Serializable
{
	public String sRoomName;
	public String sBallType;	
	public int iRank;
	
	public RoomBallRank(String sRoomName,String sBallType, int iRank)
	{
		this.sRoomName = sRoomName;
		this.sBallType = sBallType;	
		this.iRank = iRank;
	}
	
	/**
	 * Maps EightBall to 0, NineBall to 1, and any other string, including null, to 2.
	 */
	private int GetBallTypeNumber(String sBallType)
	{
		if("EightBall".equals(sBallType))
		{
			return 0;
		}
		else if("NineBall".equals(sBallType))
		{
			return 1;
		}
		else
		{			
			return 2;	
		}
	}

	@Override
	public int compareTo(RoomBallRank another)
	{		
		// Only the ball type decides the order: EightBall against NineBall gives -1, and two
		// NineBall entries compare as 0 whatever their ranks.
		if(GetBallTypeNumber(sBallType) < GetBallTypeNumber(another.sBallType))
		{
			return -1;
		}
		else if(GetBallTypeNumber(sBallType) == GetBallTypeNumber(another.sBallType))
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}
}
