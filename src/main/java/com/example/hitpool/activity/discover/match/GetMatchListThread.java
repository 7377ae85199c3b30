package com.example.hitpool.activity.discover.match;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

//获取赛事列表
public class GetMatchListThread extends Thread
{
	int iType = 0;
	int iPage = 0;
	int iPageSize = 20;
	String sRoomNo = "";
	String sCityName ="";

	public GetMatchListThread(int iType, int iPage, int iPageSize, String sRoomNo, String sCityName)
	{
		this.iType = iType;
		this.iPage = iPage;
		this.iPageSize = iPageSize;
		this.sRoomNo = sRoomNo;
		this.sCityName = sCityName;
	}

	public void run()
	{
		SendRequest();
	}

	private void SendRequest()
	{
		// iType 0 asks by city (GETMATCHLIST, sCityName), and any other value asks by room
		// (GETROOMMATCHLIST, sRoomNo). Page, page size, then the string are entered in this order.
		if (iType == 0)
		{
			Packet pack = new Packet(MsStringData.GETMATCHLIST);// 构建包对象
			pack.enter(iPage);
			pack.enter(iPageSize);
			pack.enter(sCityName);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
		else
		{
			Packet pack = new Packet(MsStringData.GETROOMMATCHLIST);// 构建包对象
			pack.enter(iPage);
			pack.enter(iPageSize);
			pack.enter(sRoomNo);
			ConnPool.getInstance().AppSktConn.Send(pack);
		}
	}
}
