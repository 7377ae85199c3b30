/*
 * Background thread whose run only sends this request through the pool's app socket; nothing here
 * waits for or reads a reply.
 */
package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/**
 * Sends FANORFOCUSCOUNT with no body.
 */
public class GetFansOrFocusCountThread  extends Thread {
	
	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet(MsStringData.FANORFOCUSCOUNT);

		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
