/*
 * Sends an empty packet with command code 8198 from a background thread, on the master TRS socket
 * rather than the app socket.
 */
package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class LoginOutRoomThread extends Thread {

	public void run() {

		SendRequest();
	}

	private void SendRequest() {

		Packet pack = new Packet((short) 8198);

		ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}
}
