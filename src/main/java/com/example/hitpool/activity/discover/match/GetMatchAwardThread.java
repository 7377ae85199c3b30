package com.example.hitpool.activity.discover.match;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

//领取奖品
public class GetMatchAwardThread extends Thread
{
	private String sKey;

	public GetMatchAwardThread(String sKey)
	{
		this.sKey = sKey;
	}

	public void run()
	{
		SendRequest();
	}

	private void SendRequest()
	{
		// Sends one request, GETMATCHAWARD, carrying only sKey. No reply is read here.
		Packet pack = new Packet(MsStringData.GETMATCHAWARD);// 构建包对象
		pack.enter(sKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
