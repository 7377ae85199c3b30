package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerHonor implements Comparable<PlayerHonor>, Serializable
{
	public String dMatchTime;
	public String sMatchName;
	public int iRank; 
	
	public PlayerHonor(String dMatchTime, String sMatchName, int iRank)
	{
		this.dMatchTime = dMatchTime;
		this.sMatchName = sMatchName;
		this.iRank = iRank;
	}

	// 按比赛时间倒序排列，时间无法解析时视为相等
	@Override
	public int compareTo(PlayerHonor another)
	{
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		// Slashes become dashes first, so both separators parse, and trailing text such as seconds
		// is ignored.
		SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
		
		int iResult = 0;
		
		try
		{			
			Date d1 = sdf4.parse(dMatchTime.replace("/", "-"));
			Date d2 = sdf4.parse(another.dMatchTime.replace("/", "-"));
			
			Integer ii = d1.compareTo(d2);
			
			// Negated so that later matches sort first. A null time also lands in the catch and
			// counts as equal.
			iResult = ii * -1;
		}
		catch (Exception ex)
		{
			
		}
		
		return iResult;
	}

}
