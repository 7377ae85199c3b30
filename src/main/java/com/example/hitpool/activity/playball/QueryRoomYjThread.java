/*
 * Once started, sends one 0x2005 packet with no content over ConnPool's master connection on its
 * own thread, after printing a log line.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class QueryRoomYjThread extends Thread {

	@Override
	public void run() {
		SendRequest();

	}

	private void SendRequest() {System.out.println("query room yj info");
		Packet pack = new Packet((short) 0x2005);
		ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}

}
