package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

/**
 * Sends command 4162 with no body.
 */
public class GetFansOrFocusCountThread  extends Thread {
	
	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet((short) 4162);

		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
