package com.example.hitpool.activity.discover.match;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class GetMatchInfoThread extends Thread
{
	private String sKey;

	public GetMatchInfoThread(String sKey)
	{
		this.sKey = sKey;
	}

	public void run()
	{
		SendRequest();
	}

	private void SendRequest()
	{
		// Same shape as the award request but with GETMATCHBASICINFO. Nothing here waits for a reply.
		Packet pack = new Packet(MsStringData.GETMATCHBASICINFO);// 构建包对象
		pack.enter(sKey);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
