/*
 * Sends a single nearby-people request packet over the shared app socket connection, off the UI
 * thread.
 */
package com.example.hitpool.activity.discover.nearpeople;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class NearPeopleThread extends Thread
{
	@Override
	public void run()
	{
		SendRequest();
	}
	
	private void SendRequest()
	{
		Packet pack = new Packet(MsStringData.AROUND_PEOPLE);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}

}
