/*
 * Records one honor as a match time string, a match name and a rank, and sorts honors by time with
 * the newest first.
 */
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

	// 按比赛时间倒序排列，时间无法解析时排在最后
	@Override
	public int compareTo(PlayerHonor another)
	{
		// A new formatter is made on each call, since SimpleDateFormat keeps mutable state and
		// cannot be shared across threads.
		SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
		
		int iResult = 0;
		
		try
		{			
			Date d1 = parseTime(sdf4, dMatchTime);
			Date d2 = parseTime(sdf4, another.dMatchTime);
			
			// For example, if this time cannot be parsed and the other can, the result is 1 - 0 =
			// 1, so this entry sorts later; if neither can be parsed, the result is 0.
			if (d1 == null || d2 == null)
			{
				// A null or unparseable time sorts after every parseable one.
				iResult = (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0);
			}
			else
			{
				Integer ii = d1.compareTo(d2);
				
				// Negated so that later matches sort first.
				iResult = ii * -1;
			}
		}
		catch (Exception ex)
		{
			
		}
		
		return iResult;
	}

	/**
	 * Slashes become dashes first, so slash-separated times match the pattern too. A null or
	 * unmatched string returns null because the exception is caught.
	 */
	private static Date parseTime(SimpleDateFormat sdf, String sTime)
	{
		try
		{
			return sdf.parse(sTime.replace("/", "-"));
		}
		catch (Exception ex)
		{
			return null;
		}
	}

}
