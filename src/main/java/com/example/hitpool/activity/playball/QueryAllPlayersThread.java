/*
 * Sends one 0x2022 packet carrying the given table number over ConnPool's master connection, on
 * its own thread once started.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;

public class QueryAllPlayersThread extends Thread {
	private String sTableNo;

	public QueryAllPlayersThread(String sTableNo) {
		this.sTableNo = sTableNo;
	}

	@Override
	public void run() {
		SendRequest();

	}

	private void SendRequest() {
		Packet pack = new Packet((short) 0x2022);
		pack.enter(sTableNo);
		ConnPool.getInstance().TrsSktConnMaster.Send(pack);
	}

}
