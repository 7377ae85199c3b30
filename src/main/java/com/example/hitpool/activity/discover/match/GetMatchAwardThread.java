package com.example.hitpool.activity.discover.match;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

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
		// Sends one request, code 4180, carrying only sKey. No reply is read here.
		Packet pack = new Packet((short) 4180);// 构建包对象
		pack.enter(sKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
